/*
 * A namespace only, with a private constructor; subscribers receive the nested Event and read the
 * chat's userId from it.
 */
package common;

/**
 * Events of the chat screen for the main bus.
 */
public final class Events {

    private Events() {
    }

    /** The chat with userId was opened or left. */
    public static class Event {
        private final String userId;

        public Event(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
