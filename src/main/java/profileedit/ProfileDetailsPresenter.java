/*
 * Loads the signed-in user's editable profile and saves edits to it, reporting problems back
 * through ProfileListener. The load is an RxJava stream whose Disposable is kept so stop() can
 * cancel it, and subscribe() reloads after a stop. Saves are fire-and-forget Retrofit calls that
 * share one callback, built in enqueue. That callback only speaks up on failure, through
 * onPositionChanged with a message id. The stopped flag is the state that links stop() and
 * subscribe().
 */
package profileedit;

import app.profile.CategoryUpdater;
import app.profile.ProfileListener;
import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.HttpStatus;
import co.uk.rennelia.gaydar.models.ProfileHTTP;
import common.RetryWithDelay;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import logging.AppLog;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile edit: loads the user's editable profile and saves list (single-choice) and category
 * (multi-choice) answers and the free-text details. Failures are reported to the view as a
 * message; a saved answer needs no redraw, since the view already shows it.
 */
public class ProfileDetailsPresenter implements CategoryUpdater {

    /**
     * One JSON media type shared by every detail body.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final ProfileListener view;
    private final String userId;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set by stop() and cleared by subscribe(); it starts false, so the first subscribe() loads
     * nothing.
     */
    private boolean stopped;

    public ProfileDetailsPresenter(ProfileListener view, String userId) {
        this.view = view;
        this.userId = userId;
        view.setPresenter(this);
    }

    /** After a stop, which drops a load still running, the profile is loaded again. */
    @Override
    public void subscribe() {
        // stop() followed by subscribe() reloads once. A second subscribe() without a stop does
        // nothing, so the first load has to be started by calling getProfileDetails.
        if (stopped) {
            stopped = false;
            getProfileDetails(userId);
        }
    }

    @Override
    public void stop() {
        stopped = true;
        // clear() disposes the running load and its retries but leaves the set usable. Enqueued
        // saves are not cancelled, so their callbacks can still reach the view after a stop.
        disposables.clear();
    }

    @Override
    public void getProfileDetails(String profileId) {
        // getProfileEdit takes no id, so the load is always of the user's own editable profile.
        Observable<ProfileHTTP> request = GaydarApp.getMediaApi().getProfileEdit();
        if (request == null) {
            // No stream means no load and no message to the view.
            return;
        }
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(16, 1000L))
                .subscribe(new Observer<ProfileHTTP>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so stop() can dispose the load, retries included.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ProfileHTTP response) {
                        // A body that is missing, unsuccessful or without a profile shows the
                        // generic error.
                        if (response != null && response.isSuccess() && response.getProfile() != null) {
                            view.onProfileLoaded(response.getProfile());
                        } else {
                            view.onPositionChanged(R.string.error_unexpected);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.error(e, "getProfileDetails.onError: %s", profileId);
                        view.onPositionChanged(R.string.error_unexpected);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void updateMultiCat(int catID, Integer... values) {
        // values are all the chosen items of category catID, sent in one call.
        enqueue(GaydarApp.getMediaApi().updateMultiCat(catID, values), "updateMultiCat");
    }

    @Override
    public void updateSingleCat(int catID, int catItemID) {
        enqueue(GaydarApp.getMediaApi().updateSingleCat(catID, catItemID), "updateSingleCat");
    }

    /** Saves the detail catID; displayText is its JSON body. */
    @Override
    public void onSaveResult(int catID, String displayText) {
        saveDetail(catID, displayText);
    }

    /** Saves the date of birth (detail 2); errorMessage is its JSON body. */
    @Override
    public void onSaveError(int catID, String errorMessage) {
        saveDetail(catID, errorMessage);
    }

    private void saveDetail(int detailId, String json) {
        // The string goes out unchanged as the body; it is not checked to be valid JSON.
        RequestBody body = RequestBody.create(JSON, json);
        enqueue(GaydarApp.getMediaApi().updateProfileDetail(detailId, body), "updateProfileDetail");
    }

    private void enqueue(Call<HttpStatus> call, final String what) {
        call.enqueue(new Callback<HttpStatus>() {
            @Override
            public void onResponse(Call<HttpStatus> call, Response<HttpStatus> response) {
                HttpStatus status = response.body();
                // A 2xx answer with no body counts as saved. A 200 whose body reports isSuccess
                // false shows profile_update_failed.
                boolean ok = response.isSuccessful() && (status == null || status.isSuccess());
                AppLog.log("%s.onResponse: %s", what, ok);
                if (!ok) {
                    // Only failures reach the view; what names the save in the log.
                    view.onPositionChanged(R.string.profile_update_failed);
                }
            }

            @Override
            public void onFailure(Call<HttpStatus> call, Throwable t) {
                AppLog.error(t, "%s.onFailure", what);
                view.onPositionChanged(R.string.profile_update_failed);
            }
        });
    }
}
