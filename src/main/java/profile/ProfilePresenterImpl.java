/*
 * A ProfilePresenter subclass that adds nothing; it passes the view and userId straight to the
 * parent.
 */
package profile;

import profile.view.ProfileView;

/**
 * The profile presenter the profile screen creates for itself when none was handed to it.
 */
public class ProfilePresenterImpl extends ProfilePresenter {

    public ProfilePresenterImpl(ProfileView view, String userId) {
        super(view, userId);
    }
}
