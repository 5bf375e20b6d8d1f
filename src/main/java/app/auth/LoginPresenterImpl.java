/*
 * Signs a user in against the account API, either with username and password or with a Facebook
 * access token, and reports each outcome to the LoginView. Both flows build the same chain: the
 * request runs on the io scheduler and results arrive on the Android main thread. Errors pass
 * through RetryWithDelay and then a recovery step that turns them into an AuthUser value. Each
 * subscription's Disposable is kept in one shared CompositeDisposable, so dispose() can cancel
 * requests still in flight.
 */
package app.auth;

import logging.AppLog;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.models.AuthUser;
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

import common.RetryWithDelay;

import auth.Credentials;

public class LoginPresenterImpl implements LoginPresenter {
    private LoginView view;
    /**
     * Collects the Disposable of every login request subscribed through this presenter; clear() in
     * dispose() leaves it usable for later logins.
     */
    private CompositeDisposable disposables;

    public LoginPresenterImpl(LoginView loginView) {
        view = loginView;
        loginView.setPresenter(this);
        disposables = new CompositeDisposable();
    }

    /**
     * Maps a failure to a single AuthUser so the chain completes instead of erroring. A 4xx HTTP
     * response with a non-empty body is parsed as AuthUser JSON; a 5xx, a non-HTTP error, or a
     * missing or empty body yields an empty AuthUser. An IOException while reading the body
     * escapes this mapping and ends the chain in onError instead.
     */
    private static ObservableSource recoverLoginError(Throwable error) throws IOException {
        AuthUser authUser = new AuthUser();
        if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            if (httpException.code() >= 400 && httpException.code() < 500) {
                Gson gson = new Gson();
                if (httpException.response().errorBody() != null) {
                    // the error body can be read only once
                    String errorJson = httpException.response().errorBody().string();
                    if (!Utils.isEmpty(errorJson)) {
                        authUser = gson.fromJson(errorJson, AuthUser.class);
                    }
                }
            }
        }
        return Observable.just(authUser);
    }

    /**
     * Applies the same 4xx-body-to-AuthUser mapping as recoverLoginError; login() uses this one.
     */
    private static ObservableSource recoverFacebookError(Throwable error) throws IOException {
        AuthUser authUser = new AuthUser();
        if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            if (httpException.code() >= 400 && httpException.code() < 500) {
                Gson gson = new Gson();
                if (httpException.response().errorBody() != null) {
                    // the error body can be read only once
                    String errorJson = httpException.response().errorBody().string();
                    if (!Utils.isEmpty(errorJson)) {
                        authUser = gson.fromJson(errorJson, AuthUser.class);
                    }
                }
            }
        }
        return Observable.just(authUser);
    }

    @Override
    public void login(String username, String password) {
        // If the API returns no Observable, the method does nothing and the view gets no result at
        // all.
        final Observable<AuthUser> observable = GaydarApp.getAccountApi().authUser(username, password, "password");
        if (observable != null)
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(16, 1000L))
                .onErrorResumeNext((Throwable error) -> recoverFacebookError(error))
                .subscribe(new Observer() {
                    private boolean loggedIn;

                    // Any AuthUser, including an empty one from error recovery, is handed to the
                    // view; only one with a token marks the login as successful.
                    public void handleUser(AuthUser authUser) {
                        if (authUser != null) {
                            AppLog.debug("onNext: %s", authUser.toString());
                            if (authUser.getAccessToken() != null)
                                loggedIn = true;
                            view.showLoginResult(username, password, authUser, false);
                        }
                    }

                    // A recovered error still completes normally, so post-login work runs only
                    // when a user with an access token was received.
                    @Override
                    public void onComplete() {
                        if (loggedIn)
                            ContextData.runPostLogin();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Reached only when recovery itself fails, for example while reading the
                        // error body; the view then gets a null AuthUser.
                        view.showLoginResult(username, password, null, false);
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleUser((AuthUser) o);

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null && disposables != null)
                            disposables.add(d);
                    }
        });
    }

    @Override
    public void showLoginResult(String username, String password, AuthUser authUser, boolean facebookUser) {
        // Requires a non-null authUser, since the token and expiry are read from it; facebookUser
        // is stored alongside them.
        Credentials.save(username, password, authUser.getAccessToken(),
                authUser.getExpiresIn(), facebookUser);
    }

    @Override
    public void dispose() {
        // Disposes every tracked login subscription, so cancelled requests deliver no further
        // callbacks.
        disposables.clear();
    }

    @Override
    public void loginWithFacebook(String userId, String accessToken) {
        // Sends the Facebook access token with the grant name "Facebook"; userId is not part of
        // the request and is only passed back to the view.
        final Observable<AuthUser> observable = GaydarApp.getAccountApi().authUser(accessToken, "Facebook");
        // run the query
        if (observable != null)
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .onErrorResumeNext((Throwable error) -> recoverLoginError(error))
                    .subscribe(new Observer() {
                        private boolean loggedIn;

                        public void handleUser(AuthUser authUser) {
                            if (authUser != null) {
                                AppLog.debug("onNext: %s", authUser.toString());
                                if (authUser.getAccessToken() != null)
                                    loggedIn = true;
                                // Reports userId and the access token in the username and password
                                // slots, with facebookUser set to true.
                                view.showLoginResult(userId, accessToken, authUser, true);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (loggedIn)
                                ContextData.runPostLogin();
                        }

                        @Override
                        public void onError(Throwable error) {
                            view.showLoginResult(userId, accessToken, null, true);
                            error.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            handleUser((AuthUser) o);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            if (d != null && disposables != null)
                                disposables.add(d);
                        }
                    });
    }
}
