/*
 * Mutable carrier of a push notification's string fields; the type is kept as a raw String, not as
 * a PushType.
 */
package co.uk.rennelia.gaydar.models;

/**
 * A push notification as PushReceiver reads it: who it is from, its text, its type (a PushType
 * name), and for some types an image or a location.
 */
public class PushMessage {

    /**
     * The type names a message can carry; PushType.valueOf throws for any type string not in this
     * list.
     */
    public enum PushType { Track, Wink, Favourite, Message, Location, Image }

    private String userId;
    private String userName;
    private String message;
    /**
     * Kept as text, so setting an unknown type does not fail.
     */
    private String type;
    private String image;
    private String location;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
