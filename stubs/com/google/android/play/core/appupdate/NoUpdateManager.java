// Stand-in for Play Core in-app updates (com.google.android.play:app-update), used because the Play
// Store can't be reached here.
// Not an SDK class: the stand-in's AppUpdateManager. It answers: no update available
// (UPDATE_NOT_AVAILABLE, no update type allowed, install status UNKNOWN), so no update flow
// starts (startUpdateFlowForResult returns false) and completeUpdate fails; no install state
// ever reaches a registered listener.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import java.util.concurrent.CopyOnWriteArrayList;

final class NoUpdateManager implements AppUpdateManager {
    private final String packageName;
    private final CopyOnWriteArrayList<InstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

    NoUpdateManager(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(AppUpdateInfo.notAvailable(packageName));
    }

    @Override
    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
        return false;
    }

    @Override
    public Task<Void> completeUpdate() {
        return Tasks.forException(new IllegalStateException("No downloaded update to install."));
    }
}
