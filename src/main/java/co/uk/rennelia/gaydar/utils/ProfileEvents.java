package co.uk.rennelia.gaydar.utils;

import java.util.List;
import co.uk.rennelia.gaydar.models.Profile;
import common.ChatMessageBus;
import events.MessageStream;

/**
 * Bus of the old profile screens (GaydarApp.getProfileBus()): the same bus as common.ChatMessageBus.
 */
public class ProfileEvents extends ChatMessageBus {

    public static class ProfilesLoaded {
        private final List<Profile> profiles;
        private final int type;

        public ProfilesLoaded(List<Profile> profiles, int type) {
            this.profiles = profiles;
            this.type = type;
        }

        public List<Profile> getProfiles() {
            return profiles;
        }

        public int getType() {
            return type;
        }
    }

    public static class ProfileLoaded {
        private final int position;
        private final boolean updatePosition;

        public ProfileLoaded(int position, boolean updatePosition) {
            this.position = position;
            this.updatePosition = updatePosition;
        }

        public int getPosition() {
            return position;
        }

        public boolean isUpdatePosition() {
            return updatePosition;
        }
    }

    public static class ImageUpdated {
    }

    public static class MediaUpdated {
        private final String image;
        private final String thumbImage;
        private final String bigThumbImage;
        private final int position;

        public MediaUpdated(String image, String thumbImage, String bigThumbImage, int position) {
            this.image = image;
            this.thumbImage = thumbImage;
            this.bigThumbImage = bigThumbImage;
            this.position = position;
        }

        public String getImage() {
            return image;
        }

        public String getThumbImage() {
            return thumbImage;
        }

        public String getBigThumbImage() {
            return bigThumbImage;
        }

        public int getPosition() {
            return position;
        }
    }

    public static class FeatureRequested {
    }

    public static class ShowInterstitial {
    }

    /** Unblock the profile at position of the blocked list (the blocked list's bus). */
    public static class UnblockRequestEvent extends MessageStream.UnblockEvent {
        public UnblockRequestEvent(String profileId, int position) {
            super(profileId, position);
        }
    }
}
