/*
 * Static helpers that build and commit one fragment transaction per call on the given
 * FragmentManager. Each commits with commitAllowingStateLoss, so it still goes through after the
 * activity has saved its state, at the cost that the change may be missing when that state is
 * restored. Overloads without animation arguments pass 0 for both, which means no custom
 * animation.
 */
package common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment transactions of the app's screens. A fragment already in the manager is shown (not
 * added again); the optional animations are the enter and exit animations of the transaction.
 */
public final class FragmentNavigator {

    private FragmentNavigator() {
    }

    public static void showFragment(FragmentManager fm, Fragment fragment, int containerId) {
        showFragment(fm, fragment, containerId, 0, 0);
    }

    public static void showFragment(FragmentManager fm, Fragment fragment, int containerId, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = fm.beginTransaction().setCustomAnimations(enterAnim, exitAnim);
        // isAdded tells an attached but hidden fragment from a new one. Adding an already added
        // fragment again makes FragmentManager fail the transaction, so such a fragment is only
        // shown.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
        addFragment(fm, fragment, containerId, 0, 0);
    }

    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId, int enterAnim, int exitAnim) {
        fm.beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim)
                .add(containerId, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Unlike the other helpers, this takes no animations, and replace removes whatever fragments
     * sit in containerId before adding this one.
     */
    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }

    public static void hideFragment(FragmentManager fm, Fragment fragment, int enterAnim, int exitAnim) {
        // A null or detached fragment has nothing to hide, so no transaction is begun.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        fm.beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim)
                .hide(fragment)
                .commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager fm, Fragment fragment) {
        removeFragment(fm, fragment, 0, 0);
    }

    public static void removeFragment(FragmentManager fm, Fragment fragment, int enterAnim, int exitAnim) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        fm.beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim)
                .remove(fragment)
                .commitAllowingStateLoss();
    }
}
