/*
 * Drives the login screen: it sends password logins, token logins and password-reset requests to
 * the app's APIs and reports the results to the LoginView it registers with. Login requests run on
 * the io scheduler, deliver on the Android main thread, go through RetryWithDelay, and turn 4xx
 * HTTP errors into an AuthUser read from the error body. Login results and login errors both reach
 * finishLogin, which saves the session and then runs a missing-payment check whose outcome picks
 * the view callback that ends the flow. Subscriptions collect in one CompositeDisposable, and
 * resetDisposables must be called after dispose before new requests are tracked again.
 */
package login;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.models.AuthUser;
import co.uk.rennelia.gaydar.models.MaintenanceHTTP;
import co.uk.rennelia.gaydar.models.MissingPaymentHTTP;
import co.uk.rennelia.gaydar.utils.Utils;

import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import common.RetryWithDelay;

import logging.AppLog;
import auth.Credentials;

public class LoginPresenter implements LoginContract {
    private LoginView view;
    /**
     * Holds every subscription started here so dispose can cancel them together. resetDisposables
     * replaces it whole, because a disposed composite immediately disposes anything added to it.
     */
    private CompositeDisposable disposables;

    /**
     * Registers itself with the view first and then pre-fills the saved username and password. The
     * disposable container is created last, so it stays null until the constructor returns.
     */
    public LoginPresenter(LoginView loginView, String username, String password) {
        this.view = loginView;
        loginView.setPresenter(this);
        this.view.setSavedUsername(username);
        this.view.setSavedPassword(password);
        disposables = new CompositeDisposable();
    }

    /**
     * Recovery for a failed authUser call. A 4xx HttpException with a non-empty error body is
     * parsed as JSON into an AuthUser, so the server's error fields arrive in onNext. Any other
     * error, or a missing or empty body, yields a blank AuthUser. Reading the body can throw
     * IOException, which then reaches the observer's onError instead. Example: a 401 with a JSON
     * body gives a user built from that body, while a 500 gives a blank one.
     */
    private static ObservableSource<AuthUser> userFromErrorBody(Throwable throwable) throws IOException {
        AuthUser authUser = new AuthUser();

        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            if (exception.code() >= 400 && exception.code() < 500) {
                Gson gson = new Gson();
                if (exception.response().errorBody() != null) {
                    // the error body can only be read once
                    String errorBody = exception.response().errorBody().string();
                    if (!Utils.isEmpty(errorBody)) {
                        authUser = gson.fromJson(errorBody, AuthUser.class);
                    }
                }
            }
        }
        return Observable.just(authUser);
    }

    /**
     * Same recovery as userFromErrorBody, used by the password login chain.
     */
    private static ObservableSource<AuthUser> userFromErrorBodyRetry(Throwable throwable) throws IOException {
        AuthUser authUser = new AuthUser();

        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            if (exception.code() >= 400 && exception.code() < 500) {
                Gson gson = new Gson();
                if (exception.response().errorBody() != null) {
                    // the error body can only be read once
                    String errorBody = exception.response().errorBody().string();
                    if (!Utils.isEmpty(errorBody)) {
                        authUser = gson.fromJson(errorBody, AuthUser.class);
                    }
                }
            }
        }

        return Observable.just(authUser);
    }

    @Override
    public void requestPasswordReset(String inputEmail, boolean isUsername) {
        // A username goes in the second argument and an email in the first, with an empty string
        // in the other slot.
        Call caller;
        if (isUsername) {
            caller = GaydarApp.getAccountApi()
                    .forgottenPassword("", inputEmail);
        } else {
            caller = GaydarApp.getAccountApi()
                    .forgottenPassword(inputEmail, "");
        }

        if (null != caller) {

            caller.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    // A network-level failure is logged and shown as the generic failure toast.
                    t.printStackTrace();
                    view.showToastRes(R.string.action_operation_failed);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // A null response shows nothing. Any 2xx code, 200 and 204 included, counts as
                    // success and opens the view's login dialog, while any other code shows the
                    // failure toast.
                    if (null != response) {
                        AppLog.log("forgottenPassword.onResponse: %s - isSuccessful %s",
                                response.code(),
                                response.isSuccessful());
                        if (200 == response.code() || 204 == response.code() || response.isSuccessful()) {
                            view.showLoginErrorDialog();
                        } else {
                            view.showToastRes(R.string.action_operation_failed);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void dispose() {
        // The guard makes a second call a no-op. After this call, new subscriptions are disposed
        // as soon as they are added, until resetDisposables runs.
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Logs in with a Facebook token
     *
     * @param token Facebook token
     */
    @Override
    public void loginFacebook(final String token) {
        // The token is sent with a literal grant string as the second argument instead of a
        // password.
        Observable<AuthUser> userCall = GaydarApp.getAccountApi()
                .authUser(token, "Facebook");
        if (null != userCall) {
            view.setLoading(true);
            userCall.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000))
                    .onErrorResumeNext((Throwable e) -> userFromErrorBody(e))
                    .subscribe(new Observer<AuthUser>() {
                        // Set on each emission and true only when the received user carries an
                        // access token. onComplete reads it to decide whether post-login work
                        // runs.
                        private boolean loggedIn;

                        @Override
                        public void onSubscribe(Disposable d) {
                            if (null != d && null != disposables) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(AuthUser authUser) {
                            if (null != authUser) {
                                AppLog.log("onNext: %s", authUser.toString());
                                loggedIn = null != authUser.getAccessToken();
                                // Runs for every non-null user, including one parsed from an error
                                // body. The username is empty and the token takes the password
                                // slot.
                                finishLogin("", token, authUser, true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached when the error-body recovery itself fails. The flow still
                            // finishes, with a null user.
                            finishLogin("", token, null, true);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // The error-body fallback also completes after one value, so
                            // post-login work runs only when a user with an access token came.
                            if (loggedIn)
                                ContextData.runPostLogin();
                        }
                    });

        }
    }

    /**
     * Saves the session through the view and then asks the search API whether a payment is
     * missing. A result goes to onMissingPaymentResult together with all the login arguments, so
     * the view decides the next step. If the check errors, onLoginSuccess is called instead, so a
     * failing check does not block login. If the API returns no observable, neither callback runs.
     */
    public void finishLogin(final String username, final String password, final AuthUser authUser, final boolean isFb) {
        view.saveUserSession(username, authUser);

        Observable<MissingPaymentHTTP> missingPaymentCall = GaydarApp.getSearchApi()
                .checkMissingPayment();
        if (null != missingPaymentCall) {
            AppLog.log("checkMissingPayment");
            missingPaymentCall.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000))
                    .subscribe(new Observer<MissingPaymentHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(MissingPaymentHTTP missingPaymentHTTP) {
                            view.onMissingPaymentResult(missingPaymentHTTP,
                                    username, password, authUser, isFb);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.onLoginSuccess(username, password, authUser, isFb);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // nothing to do here
                        }
                    });
        }
    }

    @Override
    public void login(final String email, final String password) {
        // Password login, sent with the literal grant type "password".
        Observable<AuthUser> userCall = GaydarApp.getAccountApi()
                .authUser(email, password, "password");

        if (null != userCall) {
            view.setLoading(true);
            userCall
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000))
                    .onErrorResumeNext((Throwable e) -> userFromErrorBodyRetry(e))
                    .subscribe(new Observer<AuthUser>() {
                        private boolean loggedIn;

                        @Override
                        public void onSubscribe(Disposable d) {
                            if (null != d && null != disposables) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(AuthUser authUser) {
                            if (null != authUser) {
                                AppLog.log("onNext: %s", authUser.toString());
                                loggedIn = null != authUser.getAccessToken();
                                // Passes the typed email and password on with isFb false, so the
                                // view can tell this flow apart from the token one.
                                finishLogin(email, password, authUser, false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            finishLogin(email, password, null, false);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // Post-login work runs only when the last user received had an access
                            // token.
                            if (loggedIn)
                                ContextData.runPostLogin();
                        }
                    });

        }
    }

    /**
     * Save log in
     *
     * @param username Username
     * @param authUser auth user
     */
    @Override
    public void saveSession(String username, String password, AuthUser authUser, boolean saveUserNameFlag) {
        // The token and expiry are read from authUser, so authUser must be non-null. The password
        // and the save-username flag are passed through unchanged.
        Credentials.save(
                username,
                password,
                authUser.getAccessToken(),
                authUser.getExpiresIn(),
                saveUserNameFlag);
    }

    @Override
    public void checkMaintenance() {
        Observable<MaintenanceHTTP> maintenanceCaller = GaydarApp.getMediaApi().checkMaintenance();
        if (null != maintenanceCaller) {
            maintenanceCaller
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000))
                    .subscribe(new Observer<MaintenanceHTTP>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            if (null != d && null != disposables) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(MaintenanceHTTP maintenanceHTTP) {
                            // Only the first entry of the current list is shown. A null result or
                            // an empty list shows nothing, and errors are only logged.
                            if (null != maintenanceHTTP && !Utils.isEmpty(maintenanceHTTP.getCurrent())) {
                                view.showMaintenanceDialog(maintenanceHTTP.getCurrent()
                                        .get(0));
                            }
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

    @Override
    public void resetDisposables() {
        // Needed after dispose, so that later requests have a fresh, live container to register
        // in.
        disposables = new CompositeDisposable();
    }
}
