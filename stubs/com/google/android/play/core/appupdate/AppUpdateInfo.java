// Stand-in for Play Core in-app updates (com.google.android.play:app-update), used because the Play
// Store can't be reached here.
// What the Store says about an update of this app; here always "not available".
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public abstract class AppUpdateInfo {
    public abstract String packageName();
    public abstract int availableVersionCode();
    public abstract int updateAvailability();
    public abstract int installStatus();
    public abstract Integer clientVersionStalenessDays();
    public abstract int updatePriority();
    public abstract long bytesDownloaded();
    public abstract long totalBytesToDownload();
    public abstract boolean isUpdateTypeAllowed(int appUpdateType);

    static AppUpdateInfo notAvailable(String packageName) {
        return new AppUpdateInfo() {
            @Override public String packageName() { return packageName; }
            @Override public int availableVersionCode() { return 0; }
            @Override public int updateAvailability() { return UpdateAvailability.UPDATE_NOT_AVAILABLE; }
            @Override public int installStatus() { return InstallStatus.UNKNOWN; }
            @Override public Integer clientVersionStalenessDays() { return null; }
            @Override public int updatePriority() { return 0; }
            @Override public long bytesDownloaded() { return 0; }
            @Override public long totalBytesToDownload() { return 0; }
            @Override public boolean isUpdateTypeAllowed(int appUpdateType) { return false; }
        };
    }
}
