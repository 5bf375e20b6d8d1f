/*
 * Event types for the profile pager's bus, added by extending RxBus. Each event is an immutable
 * holder. Several extend another event, so a subscriber that matches the parent type by instanceof
 * also receives the subclass.
 */
package common;

import java.util.List;

import co.uk.rennelia.gaydar.models.Profile;
import events.RxBus;

/**
 * Bus of GaydarApp.getChatMessageEvents(): the profile pager's events (profiles loaded by the
 * grids, page and media status changes).
 */
public class ChatMessageBus extends RxBus {

    /** A grid loaded profiles of a list type. */
    public static class ProfilesLoadedEvent {
        private final List<Profile> profiles;
        private final int listType;

        /**
         * Takes a raw List and stores it as List<Profile> unchecked, so a non-Profile element
         * fails only when it is read as a Profile. The list is held, not copied.
         */
        public ProfilesLoadedEvent(List profiles, int listType) {
            this.profiles = profiles;
            this.listType = listType;
        }

        public List<Profile> getProfiles() {
            return profiles;
        }

        public int getListType() {
            return listType;
        }
    }

    /**
     * Has the same content as ProfilesLoadedEvent; only its class distinguishes it.
     */
    public static class ProfilesCacheEvent extends ProfilesLoadedEvent {
        public ProfilesCacheEvent(List profiles, int listType) {
            super(profiles, listType);
        }
    }

    /** The profile at position changed; forced redraws it even when nothing else changed. */
    public static class ProfileUpdatedEvent {
        private final int position;
        private final boolean forced;

        public ProfileUpdatedEvent(int position, boolean forced) {
            this.position = position;
            this.forced = forced;
        }

        public int getPosition() {
            return position;
        }

        public boolean isForced() {
            return forced;
        }
    }

    /**
     * Carries the same position and forced flag; only its class sets it apart from
     * ProfileUpdatedEvent.
     */
    public static class PositionChangedEvent extends ProfileUpdatedEvent {
        public PositionChangedEvent(int position, boolean forced) {
            super(position, forced);
        }
    }

    public static class PageChangeEvent {
        private final int position;

        public PageChangeEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    /** The status badge of the media at index changed. */
    public static class MediaStatusEvent {
        private final int index;
        private final String status;
        private final String type;
        private final String alpha;

        /**
         * All four values are passed on unparsed, and each may be null.
         */
        public MediaStatusEvent(int index, String status, String type, String alpha) {
            this.index = index;
            this.status = status;
            this.type = type;
            this.alpha = alpha;
        }

        public int getIndex() {
            return index;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getAlpha() {
            return alpha;
        }
    }

    /**
     * A hidden picture (media position type) of the profile on screen was unlocked: its badge is
     * updated.
     */
    public static class ImageUnlockedEvent extends MediaStatusEvent {
        private final String userId;
        private final String userName;
        private final String gridSection;
        private final String mainMediaId;

        /**
         * The constructor's type argument becomes the inherited index, and status, type and alpha
         * are always null. A subscriber must therefore read the user and media fields for the
         * rest.
         */
        public ImageUnlockedEvent(int type, String userId, String userName, String gridSection, String mainMediaId) {
            super(type, null, null, null);
            this.userId = userId;
            this.userName = userName;
            this.gridSection = gridSection;
            this.mainMediaId = mainMediaId;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getGridSection() {
            return gridSection;
        }

        public String getMainMediaId() {
            return mainMediaId;
        }
    }

    /** Asks the profile screen to offer the micro-payment. */
    public static class ChatRefreshEvent {
    }

    /**
     * Extends ChatRefreshEvent without adding fields, so it is delivered wherever the parent type
     * is matched by instanceof.
     */
    public static class UpgradePromptEvent extends ChatRefreshEvent {
    }
}
