/*
 * Adds the old grids' event types to the profile bus by extending ProfileEventBus. Events without
 * fields are told apart by class alone, while the others hold values fixed at construction.
 */
package co.uk.rennelia.gaydar.utils;

import co.uk.rennelia.gaydar.models.Profile;
import common.ProfileEventBus;

/**
 * Bus of the old grids (GaydarApp.getGridBus()): the same bus as common.ProfileEventBus.
 */
public class RxGridBus extends ProfileEventBus {

    public static class ScrollToTop {
    }

    public static class RefreshFilter {
    }

    public static class LoadUpgradeItem {
    }

    public static class VipUpgrade {
    }

    public static class Refresh {
    }

    public static class LoadMore {
    }

    /**
     * Carries the profile, its position and the grid type. A subscriber can act only when gridType
     * matches its own grid, and can find the row by position.
     */
    public static class RemoveProfile {
        private final Profile profile;
        private final int position;
        private final int gridType;

        public RemoveProfile(Profile profile, int position, int gridType) {
            this.profile = profile;
            this.position = position;
            this.gridType = gridType;
        }

        public Profile getProfile() {
            return profile;
        }

        public int getPosition() {
            return position;
        }

        public int getGridType() {
            return gridType;
        }
    }

    /**
     * Has the same fields as RemoveProfile. The profile it holds is the reference the sender
     * passed, not a copy made here.
     */
    public static class UpdateProfile {
        private final Profile profile;
        private final int position;
        private final int gridType;

        public UpdateProfile(Profile profile, int position, int gridType) {
            this.profile = profile;
            this.position = position;
            this.gridType = gridType;
        }

        public Profile getProfile() {
            return profile;
        }

        public int getPosition() {
            return position;
        }

        public int getGridType() {
            return gridType;
        }
    }

    /**
     * Moves a grid to a position. Like the other two events, it carries gridType so that grids of
     * other types can ignore it.
     */
    public static class SetGridPosition {
        private final int position;
        private final int gridType;

        public SetGridPosition(int position, int gridType) {
            this.position = position;
            this.gridType = gridType;
        }

        public int getPosition() {
            return position;
        }

        public int getGridType() {
            return gridType;
        }
    }
}
