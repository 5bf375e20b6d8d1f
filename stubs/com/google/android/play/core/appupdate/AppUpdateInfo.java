// Stand-in for Play Core in-app updates (com.google.android.play:app-update), used because the Play
// Store can't be reached here.
// What the Store says about an update of this app; here always "not available".
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public abstract class AppUpdateInfo {
    public abstract String packageName();
    public abstract int updateAvailability();
    public abstract boolean isUpdateTypeAllowed(int appUpdateType);

    static AppUpdateInfo notAvailable(String packageName) {
        return new AppUpdateInfo() {
            @Override public String packageName() { return packageName; }
            @Override public int updateAvailability() { return UpdateAvailability.UPDATE_NOT_AVAILABLE; }
            @Override public boolean isUpdateTypeAllowed(int appUpdateType) { return false; }
        };
    }
}
