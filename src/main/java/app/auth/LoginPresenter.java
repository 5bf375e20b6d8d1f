/*
 * Declares the presenter side of login: password and Facebook sign-in, saving a result, and
 * dispose.
 */
package app.auth;

import co.uk.rennelia.gaydar.models.AuthUser;

import base.BasePresenter;

public interface LoginPresenter extends BasePresenter {
    public void login(String username, String password);
    public void showLoginResult(String username, String password, AuthUser authUser, boolean facebookUser);

    public void loginWithFacebook(String userId, String accessToken);

    public void dispose();
}
