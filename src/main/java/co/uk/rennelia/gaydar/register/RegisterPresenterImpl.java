/*
 * Sends registration-screen requests to the account, media and user APIs and hands each result to
 * the RegisterView. Every call uses the same chain: it runs on the io scheduler, is observed on
 * the main thread and passes failures to RetryWithDelay. Any error left after that becomes a
 * default or server-parsed HttpStatus or AuthUser, so the view normally gets a value rather than
 * an error. Each subscription joins the shared CompositeDisposable, which unsubscribe clears and
 * subscribe replaces.
 */
package co.uk.rennelia.gaydar.register;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.models.AuthUser;
import co.uk.rennelia.gaydar.models.FbUser;
import co.uk.rennelia.gaydar.models.HttpStatus;
import co.uk.rennelia.gaydar.models.UserRegistrationRequest;
import co.uk.rennelia.gaydar.utils.Utils;

import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.HttpException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import common.RetryWithDelay;

import auth.Credentials;

public class RegisterPresenterImpl implements RegisterContract.RegisterPresenter {

    /**
     * Receives every result; it is set once in the constructor.
     */
    private RegisterContract.RegisterView view;

    /**
     * Created in the constructor, so requests made before subscribe is ever called are still
     * tracked and can be cancelled.
     */
    private CompositeDisposable disposables;

    /**
     * Registers itself with the view first, then pushes the mode and the Facebook user. The user
     * is passed on even when null, because RegisterActivity leaves it null when there is no
     * FB_USER extra.
     */
    public RegisterPresenterImpl(RegisterContract.RegisterView view, boolean fromFacebook, FbUser user) {
        this.view = view;
        this.view.setPresenter(this);
        this.view.setFacebookMode(fromFacebook);
        this.view.onUserLoaded(user);

        disposables = new CompositeDisposable();
    }

    // Parses a 4xx error body into an HttpStatus; any other error yields an empty one
    private static ObservableSource errorToHttpStatus(Throwable throwable) throws IOException {
        HttpStatus fail = new HttpStatus();
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            // Example: a 409 with a JSON body becomes the server's HttpStatus, while a 500 or a
            // network IOException keeps the default new HttpStatus().
            if (exception.code() >= 400 && exception.code() < 500) {
                Gson gson = new Gson();
                if (exception.response().errorBody() != null) {
                    // string() consumes the body. If reading it fails, the IOException leaves this
                    // function and onErrorResumeNext hands it to the observer's onError instead.
                    String body = exception.response().errorBody().string();
                    // An empty body keeps the default rather than being given to Gson.
                    if (!Utils.isEmptyString(body)) {
                        fail = gson.fromJson(body, HttpStatus.class);
                    }
                }
            }
        }
        // A one-item Observable makes the stream emit this value and complete, so onNext and
        // onComplete run instead of onError.
        return Observable.just(fail);
    }

    /**
     * Same 4xx parsing as errorToHttpStatus; checkPassword uses it.
     */
    private static ObservableSource errorToHttpStatusFallback(Throwable throwable) throws IOException {
        HttpStatus fail = new HttpStatus();
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            if (exception.code() >= 400 && exception.code() < 500) {
                Gson gson = new Gson();
                if (exception.response().errorBody() != null) {
                    String body = exception.response().errorBody().string();
                    if (!Utils.isEmptyString(body)) {
                        fail = gson.fromJson(body, HttpStatus.class);
                    }
                }
            }
        }
        return Observable.just(fail);
    }

    /**
     * Same 4xx parsing as errorToHttpStatus; checkProfileName uses it.
     */
    private static ObservableSource errorToHttpStatusRetry(Throwable throwable) throws IOException {
        HttpStatus fail = new HttpStatus();
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            if (exception.code() >= 400 && exception.code() < 500) {
                Gson gson = new Gson();
                if (exception.response().errorBody() != null) {
                    String body = exception.response().errorBody().string();
                    if (!Utils.isEmptyString(body)) {
                        fail = gson.fromJson(body, HttpStatus.class);
                    }
                }
            }
        }
        return Observable.just(fail);
    }

    /**
     * Parses a 4xx error body into an AuthUser and otherwise emits a default new AuthUser().
     * facebookLogin uses it, so a rejected login still reaches onNext with a non-null user.
     */
    private static ObservableSource errorToAuthUser(Throwable throwable) throws IOException {
        AuthUser fail = new AuthUser();
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            if (exception.code() >= 400 && exception.code() < 500) {
                Gson gson = new Gson();
                if (exception.response().errorBody() != null) {
                    String body = exception.response().errorBody().string();
                    if (!Utils.isEmptyString(body)) {
                        fail = gson.fromJson(body, AuthUser.class);
                    }
                }
            }
        }
        return Observable.just(fail);
    }

    /**
     * Same parsing as errorToHttpStatus, but it first clears the loading state that
     * registerFacebookUser set. The spinner therefore stops whether or not the body parses.
     */
    private ObservableSource onRegisterError(Throwable throwable) throws IOException {
        HttpStatus fail = new HttpStatus();
        view.setLoading(false);
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            if (exception.code() >= 400 && exception.code() < 500) {
                Gson gson = new Gson();
                if (exception.response().errorBody() != null) {
                    String body = exception.response().errorBody().string();
                    if (!Utils.isEmptyString(body)) {
                        fail = gson.fromJson(body, HttpStatus.class);
                    }
                }
            }
        }
        return Observable.just(fail);
    }

    /**
     * Same conversion as errorToAuthUser; logIn uses it.
     */
    private static ObservableSource errorToAuthUserFallback(Throwable throwable) throws IOException {
        AuthUser fail = new AuthUser();
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            if (exception.code() >= 400 && exception.code() < 500) {
                Gson gson = new Gson();
                if (exception.response().errorBody() != null) {
                    String body = exception.response().errorBody().string();
                    if (!Utils.isEmptyString(body)) {
                        fail = gson.fromJson(body, AuthUser.class);
                    }
                }
            }
        }
        return Observable.just(fail);
    }

    /**
     * Same as onRegisterError, including clearing loading; registerUser uses it.
     */
    private ObservableSource onRegisterErrorAlt(Throwable throwable) throws IOException {
        HttpStatus fail = new HttpStatus();
        view.setLoading(false);
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            if (exception.code() >= 400 && exception.code() < 500) {
                Gson gson = new Gson();
                if (exception.response().errorBody() != null) {
                    String body = exception.response().errorBody().string();
                    if (!Utils.isEmptyString(body)) {
                        fail = gson.fromJson(body, HttpStatus.class);
                    }
                }
            }
        }
        return Observable.just(fail);
    }

    /**
     * Asks the account API to validate the password and passes the HttpStatus, or the parsed 4xx
     * status, to onPasswordChecked. If the API returns a null Observable, nothing is sent and the
     * view gets no callback.
     */
    @Override
    public void checkPassword(String password) {
        Observable<HttpStatus> call = GaydarApp.getAccountApi().validatePassword(password);
        if (call != null) {
            // retryWhen comes before onErrorResumeNext, so the fallback sees an error only after
            // RetryWithDelay(16, 1000L) stops resubscribing.
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .onErrorResumeNext((Throwable throwable) -> errorToHttpStatusFallback(throwable))
                    .subscribe(new Observer<HttpStatus>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Adding the subscription here, before any result arrives, lets
                            // unsubscribe cancel a request that is still in flight.
                            if (d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(HttpStatus response) {
                            handleStatus(response);
                        }

                        public void handleStatus(HttpStatus status) {
                            view.onPasswordChecked(status);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached only if the fallback itself throws, for example when reading
                            // the error body fails. The view then gets no callback.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * clear cancels every tracked request but keeps the container usable, so calls made after
     * unsubscribe are still tracked. dispose would instead make later additions cancel at once.
     */
    @Override
    public void unsubscribe() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    /**
     * Validates the profile name against the media API, not the account API used for email and
     * password. It uses the same retry and fallback chain as checkPassword and reports through
     * onProfileNameChecked.
     */
    @Override
    public void checkProfileName(String profileName) {
        Observable<HttpStatus> call = GaydarApp.getMediaApi().validateProfileName(profileName);
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .onErrorResumeNext((Throwable throwable) -> errorToHttpStatusRetry(throwable))
                    .subscribe(new Observer<HttpStatus>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(HttpStatus response) {
                            handleStatus(response);
                        }

                        public void handleStatus(HttpStatus status) {
                            view.onProfileNameChecked(status);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Same chain as checkPassword, using the account API's validateEmail; the result goes to
     * onEmailChecked.
     */
    @Override
    public void checkEmail(String emailAddress) {
        Observable<HttpStatus> call = GaydarApp.getAccountApi().validateEmail(emailAddress);
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .onErrorResumeNext((Throwable throwable) -> errorToHttpStatus(throwable))
                    .subscribe(new Observer<HttpStatus>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(HttpStatus response) {
                            handleStatus(response);
                        }

                        public void handleStatus(HttpStatus status) {
                            view.onEmailChecked(status);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Requests a token from the account API with the username, the password and the fixed
     * "password" string. The result goes to onLoginResult with the password in the accessToken
     * position and fromFacebook false.
     */
    @Override
    public void logIn(String username, String pass) {
        Observable<AuthUser> call = GaydarApp.getAccountApi().authUser(username, pass, "password");
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .onErrorResumeNext((Throwable throwable) -> errorToAuthUserFallback(throwable))
                    .subscribe(new Observer<AuthUser>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            if (d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(AuthUser user) {
                            handleUser(user);
                        }

                        public void handleUser(AuthUser user) {
                            // The fallback emits a default AuthUser rather than null, so both
                            // success and a rejected login arrive here. They differ only in the
                            // AuthUser's contents.
                            if (user != null) {
                                Timber.d("onNext: %s", user.toString());
                                view.onLoginResult(username,pass, user, false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Runs only when the fallback throws; the null user marks this failure
                            // to the view.
                            view.onLoginResult(username,pass, null, false);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // onComplete follows every emitted value, including a fallback
                            // AuthUser from a failed login, so runPostLogin also runs after a
                            // rejected login.
                            ContextData.runPostLogin();
                        }
                    });
        }
    }

    /**
     * Passes the token and expiry from user to Credentials.save. user must not be null, because
     * its getters are called directly, so a null user from a failed login must not reach this
     * method.
     */
    @Override
    public void saveCredentials(String username, String password, AuthUser user, boolean fromFacebook){
        Credentials.save(username, password, user.getAccessToken(), user.getExpiresIn(), fromFacebook);
    }

    /**
     * Only the token and the "Facebook" string go to the API; id is not sent. id comes back to the
     * view as the username in onLoginResult, with the token in the accessToken position and
     * fromFacebook true.
     */
    @Override
    public void facebookLogin(String id, String token) {
        Observable<AuthUser> call = GaydarApp.getAccountApi().authUser(token, "Facebook");
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .onErrorResumeNext((Throwable throwable) -> errorToAuthUser(throwable))
                    .subscribe(new Observer<AuthUser>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            if (d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(AuthUser user) {
                            handleUser(user);
                        }

                        public void handleUser(AuthUser user) {
                            if (user != null) {
                                Timber.d("onNext: %s", user.toString());
                                view.onLoginResult(id,token, user, true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.onLoginResult(id,token, null, true);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // As in logIn, this also runs after a fallback AuthUser from a
                            // rejected login.
                            ContextData.runPostLogin();
                        }
                    });
        }
    }

    @Override
    public void registerFacebookUser(String facebookId, String recaptchaToken, String profileName, String email, String facebookToken, String dateOfBirth,
                             String crop, String imageFile, String createdDate, int acceptEmailDiscounts) {
        // This uses a different UserRegistrationRequest constructor from registerUser, with the
        // provider and its key. The two fixed identifier strings and the zero values are sent as
        // they are, and argument order must match that constructor exactly.
        UserRegistrationRequest request = new UserRegistrationRequest(
                recaptchaToken,
                "Facebook",
                facebookId,
                profileName,
                email,
                "",
                dateOfBirth,
                0,
                "",
                "",
                createdDate,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                "f077d192-3c1b-4076-96dc-868a96712155",
                "11e13948-13db-4b61-b6a4-1b139cd5baef",
                0.0,
                0.0,
                crop,
                imageFile,
                acceptEmailDiscounts
        );
        // The API receives the request's string form, so the body sent is whatever
        // UserRegistrationRequest.toString produces.
        Observable<HttpStatus> call = GaydarApp.getUserApi().register(request.toString());
        if(call != null) {


            // Loading is turned on before subscribing. This class turns it off only on error
            // paths, so nothing here clears it after a successful result.
            view.setLoading(true);

            //noinspection unchecked
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .onErrorResumeNext((Throwable throwable) -> onRegisterError(throwable))
                    .subscribe(new Observer<HttpStatus>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            if (d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(HttpStatus response) {
                            handleStatus(response);
                        }

                        public void handleStatus(HttpStatus status) {
                            // profileName and the Facebook token are returned as the username and
                            // password, with fromFacebook true.
                            view.onRegistrationResult(status, profileName, facebookToken, true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached only if onRegisterError itself throws, so loading is cleared
                            // here as well.
                            view.setLoading(false);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Replaces the container without clearing the old one. Subscriptions added earlier are then
     * out of reach of unsubscribe, so call unsubscribe first if they must be cancelled.
     */
    @Override
    public void subscribe() {
        disposables = new CompositeDisposable();
    }

    @Override
    public void registerUser(String recaptchaToken, String profileName, String email, String password, String dateOfBirth, String crop,
                             String imageFile, String createdDate, int acceptEmailDiscounts) {
        // The password is sent here; registerFacebookUser sends an empty one.
        UserRegistrationRequest request = new UserRegistrationRequest(
                recaptchaToken,
                profileName,
                email,
                password,
                dateOfBirth,
                0,
                "",
                "",
                createdDate,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                "f077d192-3c1b-4076-96dc-868a96712155",
                "11e13948-13db-4b61-b6a4-1b139cd5baef",
                0.0,
                0.0,
                crop,
                imageFile,
                acceptEmailDiscounts
        );

        // Same string form and loading handling as registerFacebookUser, with onRegisterErrorAlt
        // as the fallback.
        Observable<HttpStatus> call = GaydarApp.getUserApi().register(request.toString());
        if(call != null) {


            view.setLoading(true);

            //noinspection unchecked
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .onErrorResumeNext((Throwable throwable) -> onRegisterErrorAlt(throwable))
                    .subscribe(new Observer<HttpStatus>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            if (d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(HttpStatus response) {
                            handleStatus(response);
                        }

                        public void handleStatus(HttpStatus status) {
                            // The plain password goes back with fromFacebook false.
                            view.onRegistrationResult(status, profileName, password, false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setLoading(false);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
