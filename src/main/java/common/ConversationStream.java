package common;

import events.RxBus;

/**
 * Bus of GaydarApp.getConversationSource(): changes to the profile-views lists.
 */
public class ConversationStream extends RxBus {

    /** Asks the views lists to reload. */
    public static class RefreshEvent {
    }

    /** A views purchase was granted. */
    public static class ConversationEvent extends RefreshEvent {
    }
}
