package co.uk.rennelia.gaydar.models;

public class VipNotifications {
    private Guest guest;

    public Guest getGuest() {
        return guest;
    }
}
