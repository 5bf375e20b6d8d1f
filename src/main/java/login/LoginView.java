/*
 * Screen callbacks the login presenter drives: saved credentials, loading state, messages and
 * login outcomes.
 */
package login;

import co.uk.rennelia.gaydar.models.AuthUser;
import co.uk.rennelia.gaydar.models.Maintenance;
import co.uk.rennelia.gaydar.models.MissingPaymentHTTP;

/**
 * The login screen as the login presenter ({@link LoginContract}) drives it.
 */
public interface LoginView {
    void setPresenter(LoginContract presenter);

    void setSavedUsername(String username);

    void setSavedPassword(String password);

    /**
     * message is a string resource id, not text.
     */
    void showToastRes(int message);

    void setLoading(boolean loading);

    /** The password reset request was accepted. */
    void showLoginErrorDialog();

    void saveUserSession(String username, AuthUser auth);

    /**
     * Takes the same credentials as onLoginSuccess plus the MissingPaymentHTTP item; in both,
     * isFbLogin marks a Facebook login.
     */
    void onMissingPaymentResult(MissingPaymentHTTP item, String username, String password, AuthUser auth, boolean isFbLogin);

    void onLoginSuccess(String username, String password, AuthUser auth, boolean isFbLogin);

    void showMaintenanceDialog(Maintenance data);
}
