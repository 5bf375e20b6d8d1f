package co.uk.rennelia.gaydar.register;

import android.Manifest;

import co.uk.rennelia.gaydar.models.AuthUser;
import co.uk.rennelia.gaydar.models.FbUser;
import co.uk.rennelia.gaydar.models.HttpStatus;

import base.BasePresenter;
import base.BaseView;

public interface RegisterContract {
    /**
     * CAMERA and both storage permissions are runtime permissions on Android 6.0 and later, so
     * they must be requested as well as declared.
     */
    String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    interface RegisterPresenter extends BasePresenter {
        void checkProfileName(String profileName);

        void checkEmail(String emailAddress);

        void registerUser(String fName, String lName, String dob, String email, String profileName, String password, String gender, String city, int postcode);

        /**
         * Unlike registerUser, postcode is a String here and an extra userId follows it.
         */
        void registerFacebookUser(String id, String fName, String lName, String dob, String email, String profileName, String gender, String city, String postcode, int userId);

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

        void onRegistrationResult(HttpStatus status, String password, String email, boolean fromFacebook);

        /**
         * user is null when the login call failed; check it before passing it to saveCredentials.
         */
        void onLoginResult(String username, String accessToken, AuthUser user, boolean fromFacebook);
        /**
         * May receive null when no Facebook user was passed to the activity.
         */
        void onUserLoaded(FbUser FbUser);

        void setLoading(boolean b);

        void setFacebookMode(boolean fromFacebook);

        void onPasswordChecked(HttpStatus body);

    }
}
