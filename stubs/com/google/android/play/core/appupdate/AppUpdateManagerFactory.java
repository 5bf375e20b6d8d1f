// Stand-in for Play Core in-app updates (com.google.android.play:app-update), used because the Play
// Store can't be reached here. It hands out the one AppUpdateManager, which answers: no update available.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {}

    public static AppUpdateManager create(Context context) {
        return new NoUpdateManager(context.getApplicationContext().getPackageName());
    }
}
