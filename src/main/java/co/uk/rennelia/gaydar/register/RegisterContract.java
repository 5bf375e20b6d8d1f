/*
 * Defines the contract between the registration screen and its presenter. The view asks the
 * presenter to run field checks, registration and login, and the presenter reports back through
 * the view callbacks with an HttpStatus or an AuthUser.
 */
package co.uk.rennelia.gaydar.register;

import android.Manifest;

import co.uk.rennelia.gaydar.models.AuthUser;
import co.uk.rennelia.gaydar.models.FbUser;
import co.uk.rennelia.gaydar.models.HttpStatus;

import base.BasePresenter;
import base.BaseView;

public interface RegisterContract {
    /**
     * Interface fields are implicitly public static final, so this array is one shared constant
     * for every implementer.
     */
    String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    interface RegisterPresenter extends BasePresenter {
        void checkProfileName(String profileName);

        void checkEmail(String emailAddress);

        void registerUser(String recaptchaToken, String profileName, String email, String password, String dateOfBirth, String crop, String imageFile, String createdDate, int acceptEmailDiscounts);

        /**
         * Unlike registerUser, the Facebook id comes first and the Facebook token takes the password's place.
         */
        void registerFacebookUser(String facebookId, String recaptchaToken, String profileName, String email, String facebookToken, String dateOfBirth, String crop, String imageFile, String createdDate, int acceptEmailDiscounts);

        void logIn(String username, String password);

        void saveCredentials(String username, String password, AuthUser user, boolean fromFacebook);

        void facebookLogin(String id, String token);

        void checkPassword(String password);

        void subscribe();

        void unsubscribe();
    }

    interface RegisterView extends BaseView<RegisterPresenter> {
        void onProfileNameChecked(HttpStatus status);
        void onEmailChecked(HttpStatus status);

        /**
         * When fromFacebook is true, RegisterPresenterImpl passes the Facebook token as the
         * password argument.
         */
        void onRegistrationResult(HttpStatus status, String username, String password, boolean fromFacebook);

        /**
         * The implementation passes the password, or the Facebook token, as accessToken. It passes
         * a null user only when its error fallback itself fails.
         */
        void onLoginResult(String username, String accessToken, AuthUser user, boolean fromFacebook);
        void onUserLoaded(FbUser FbUser);

        void setLoading(boolean b);

        void setFacebookMode(boolean fromFacebook);

        void onPasswordChecked(HttpStatus body);

    }
}
