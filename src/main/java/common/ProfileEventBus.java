/*
 * Event types of the profile grids' bus. Subscribers choose events with instanceof, so each
 * subclass here also reaches every handler written for its parent; for example, ProfileEvent
 * reaches Reload handlers and LoadMoreEvent reaches LoadMore handlers. A handler that checks both
 * must test the subclass first. The positioned events carry section to name the grid they target
 * and position as the index within it.
 */
package common;

import co.uk.rennelia.gaydar.models.Profile;
import events.RxBus;

/**
 * Bus of GaydarApp.getProfileEvents(): the profile grids' events.
 */
public class ProfileEventBus extends RxBus {

    public static class ScrollToTop {
    }

    /** The filter (or what it may use) changed: the grid applies it again. */
    public static class FilterChanged {
    }

    /**
     * This is also a FilterChanged, so grids that apply the filter again react to a features
     * change as well.
     */
    public static class FeaturesChanged extends FilterChanged {
    }

    /** Asks the grid to offer the micro-payment. */
    public static class MicroPayment {
    }

    /**
     * Subtype of MicroPayment, so a MicroPayment handler sees it too.
     */
    public static class TopUpEvent extends MicroPayment {
    }

    public static class VipUpgrade {
    }

    /**
     * Subtype of VipUpgrade, matched by VipUpgrade handlers.
     */
    public static class VipUpgradeEvent extends VipUpgrade {
    }

    /**
     * Its only parent is Object, so only handlers that test for this type receive it.
     */
    public static class PaywallShownEvent {
    }

    public static class Reload {
    }

    /** A grid purchase was granted. */
    public static class ProfileEvent extends Reload {
    }

    public static class LoadMore {
    }

    public static class LoadMoreEvent extends LoadMore {
    }

    /** Scroll the grid of section to position. */
    public static class ScrollToPosition {
        private final int position;
        private final int section;

        public ScrollToPosition(int position, int section) {
            this.position = position;
            this.section = section;
        }

        public int getPosition() {
            return position;
        }

        public int getSection() {
            return section;
        }
    }

    /**
     * It has the same position and section as ScrollToPosition, and a ScrollToPosition handler
     * also receives it. A handler that must tell the two apart checks PositionChanged first.
     */
    public static class PositionChanged extends ScrollToPosition {
        public PositionChanged(int position, int section) {
            super(position, section);
        }
    }

    /** A profile of the grid of section changed. */
    public static class UpdateProfile {
        private final Profile profile;
        private final int position;
        private final int section;

        public UpdateProfile(Profile profile, int position, int section) {
            this.profile = profile;
            this.position = position;
            this.section = section;
        }

        public Profile getProfile() {
            return profile;
        }

        public int getPosition() {
            return position;
        }

        public int getSection() {
            return section;
        }
    }

    /**
     * Has the same profile, position and section fields as UpdateProfile, of which it is a
     * subtype.
     */
    public static class ProfileUpdatedEvent extends UpdateProfile {
        public ProfileUpdatedEvent(Profile profile, int position, int section) {
            super(profile, position, section);
        }
    }

    /** A profile is to leave the grid of section. */
    public static class RemoveProfile {
        private final Profile profile;
        private final int position;
        private final int section;

        public RemoveProfile(Profile profile, int position, int section) {
            this.profile = profile;
            this.position = position;
            this.section = section;
        }

        public Profile getProfile() {
            return profile;
        }

        public int getPosition() {
            return position;
        }

        public int getSection() {
            return section;
        }
    }

    /**
     * Subtype of RemoveProfile with the same fields, so RemoveProfile handlers get it too.
     */
    public static class ProfileRemovedEvent extends RemoveProfile {
        public ProfileRemovedEvent(Profile profile, int position, int section) {
            super(profile, position, section);
        }
    }
}
