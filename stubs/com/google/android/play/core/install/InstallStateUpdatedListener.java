// Stand-in for Play Core in-app updates (com.google.android.play:app-update), used because the Play
// Store can't be reached here.
// Listener for install progress; never called here.
package com.google.android.play.core.install;

import com.google.android.play.core.listener.StateUpdatedListener;

public interface InstallStateUpdatedListener extends StateUpdatedListener<InstallState> {
}
