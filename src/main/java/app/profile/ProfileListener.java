/*
 * View callbacks for a loaded profile, position changes, refresh requests and detaching.
 */
package app.profile;

import co.uk.rennelia.gaydar.models.Profile;

import base.BaseView;

/**
 * Profile View
 */

public interface ProfileListener extends BaseView
{
    void onProfileLoaded(Profile profile);

    void onPositionChanged(int position);

    void onRefresh();

    void onViewDetached();
}
