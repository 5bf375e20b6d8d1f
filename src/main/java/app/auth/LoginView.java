/*
 * Receives login outcomes from the presenter, from either password or Facebook sign-in.
 */
package app.auth;

import co.uk.rennelia.gaydar.models.AuthUser;

import base.BaseView;

public interface LoginView extends BaseView {
    public void showLoginResult(String username, String facebookId, AuthUser authUser, boolean facebookUser);
}
