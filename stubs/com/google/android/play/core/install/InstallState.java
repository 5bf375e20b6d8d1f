// Stand-in for Play Core in-app updates (com.google.android.play:app-update), used because the Play
// Store can't be reached here.
// The progress of an update install; none ever happens here.
package com.google.android.play.core.install;

public abstract class InstallState {
    public abstract int installStatus();
}
