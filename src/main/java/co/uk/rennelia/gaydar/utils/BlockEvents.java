package co.uk.rennelia.gaydar.utils;

import co.uk.rennelia.gaydar.models.Profile;

/**
 * A profile was blocked (sent on the grid bus so the grid drops it).
 */
public final class BlockEvents {

    private BlockEvents() {
    }

    public static class UserBlocked {
        private final Profile profile;
        private final int position;
        private final int profileType;

        public UserBlocked(Profile profile, int position, int profileType) {
            this.profile = profile;
            this.position = position;
            this.profileType = profileType;
        }

        public Profile getProfile() {
            return profile;
        }

        public int getPosition() {
            return position;
        }

        public int getProfileType() {
            return profileType;
        }
    }
}
