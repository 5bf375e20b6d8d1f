/*
 * Blocked-list bus with a single event, UnblockEvent, which names the profile to unblock and
 * carries an int position for the receiver.
 */
package events;

/**
 * Bus of GaydarApp.getMessageSource(): blocked-list requests.
 */
public class MessageStream extends RxBus {

    public static class UnblockEvent {
        private final String profileId;
        private final int position;

        public UnblockEvent(String profileId, int position) {
            this.profileId = profileId;
            this.position = position;
        }

        public String getProfileId() {
            return profileId;
        }

        public int getPosition() {
            return position;
        }
    }
}
