/*
 * Presenter operations the login screen calls; results come back through LoginView.
 */
package login;

import co.uk.rennelia.gaydar.models.AuthUser;

/**
 * What the login screen asks of its presenter ({@link LoginPresenter}).
 */
public interface LoginContract {
    void login(String email, String password);

    void loginFacebook(String token);

    /**
     * isUsername tells whether inputEmail holds a user name rather than an email.
     */
    void requestPasswordReset(String inputEmail, boolean isUsername);

    void saveSession(String username, String password, AuthUser authUser, boolean saveUserNameFlag);

    void checkMaintenance();

    /** Cancels every pending request. */
    void dispose();

    /** Gives the presenter a fresh container after {@link #dispose()}. */
    void resetDisposables();
}
