/*
 * Sends the profile screen's actions to the server and routes each answer to a ProfileView
 * callback, keyed by the pager position the action came from. Wink, favourite, block and report
 * use enqueued Retrofit calls. View tracking and the offer load use RxJava streams on the io
 * scheduler, observed on the main thread. requestMicroPayments and getAvailableMicroPayments share
 * pendingFeature: a request made before the offers exist is parked there, and the dialog opens
 * when the load completes. isSuccess judges the success of the HttpStatus actions.
 */
package profile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.HttpStatus;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.models.WinkStatusHTTP;
import common.RetryWithDelay;
import events.AnalyticsEvents;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import logging.AppLog;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import profile.view.ProfileView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Server actions of the profile screen: wink, favourite, block, report, view tracking and the
 * micro-payment offers. Answers go back to the view, whose methods check that it is still shown.
 */
public class ProfilePresenter {

    /**
     * Receives every result; the presenter registers itself with it in the constructor.
     */
    private final ProfileView view;
    /** Feature whose offer is to be shown once the offers have been loaded; -1 for none. */
    private int pendingFeature = -1;

    /**
     * userId is the profile the screen opened with; every action names the profile it is for, as
     * the screen pages through several.
     */
    public ProfilePresenter(ProfileView view, String userId) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * The server's wink status goes to the view with the position it was sent for, so the pager
     * updates the right page.
     */
    public void sendWink(String profileId, final int position) {
        GaydarApp.getLocationApi().sendWink(profileId).enqueue(new Callback<WinkStatusHTTP>() {
            @Override
            public void onResponse(Call<WinkStatusHTTP> call, Response<WinkStatusHTTP> response) {
                WinkStatusHTTP body = response.body();
                // A 2xx answer without a body is treated as an error here, unlike the HttpStatus
                // actions.
                if (response.isSuccessful() && body != null) {
                    view.onWinkResult(position, body.getWinkStatus());
                } else {
                    view.showToast(R.string.error_unexpected);
                }
            }

            @Override
            public void onFailure(Call<WinkStatusHTTP> call, Throwable t) {
                AppLog.error(t, "sendWink.onFailure");
                view.showToast(R.string.error_unexpected);
            }
        });
    }

    public void setFavourite(boolean favourite, final String profileId, final int position) {
        // favourite picks the add or remove call; both report back the same way.
        Call<HttpStatus> call = favourite ? GaydarApp.getMediaApi().addFavourite(profileId)
                : GaydarApp.getMediaApi().removeFavourite(profileId);
        call.enqueue(new Callback<HttpStatus>() {
            @Override
            public void onResponse(Call<HttpStatus> call, Response<HttpStatus> response) {
                if (isSuccess(response)) {
                    // The profile is read again so its favourite flag comes from the server.
                    view.onMessageSent(profileId, position);
                } else {
                    view.showToast(R.string.error_unexpected);
                }
            }

            @Override
            public void onFailure(Call<HttpStatus> call, Throwable t) {
                AppLog.error(t, "setFavourite.onFailure");
                view.showToast(R.string.error_unexpected);
            }
        });
    }

    public void blockUser(String profileId, final int position) {
        GaydarApp.getMediaApi().blockUser(profileId).enqueue(new Callback<HttpStatus>() {
            @Override
            public void onResponse(Call<HttpStatus> call, Response<HttpStatus> response) {
                if (isSuccess(response)) {
                    // The view is told only on success, with the position so it can update that
                    // page.
                    view.onBlocked(position);
                } else {
                    view.showToast(R.string.error_unexpected);
                }
            }

            @Override
            public void onFailure(Call<HttpStatus> call, Throwable t) {
                AppLog.error(t, "blockUser.onFailure");
                view.showToast(R.string.error_unexpected);
            }
        });
    }

    public void reportUser(String profileId, int reason, String comment) {
        JSONObject json = new JSONObject();
        // A JSONException is only logged, and the body is still sent with whatever fields were
        // added before it. A null comment leaves the Comment key out, since org.json put removes a
        // key given null.
        try {
            json.put("ProfileId", profileId);
            json.put("ReasonId", reason);
            json.put("Comment", comment);
        } catch (JSONException e) {
            AppLog.error(e, "reportUser.json");
        }
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json.toString());
        GaydarApp.getMediaApi().reportUser(body).enqueue(new Callback<HttpStatus>() {
            @Override
            public void onResponse(Call<HttpStatus> call, Response<HttpStatus> response) {
                // The view gets a plain true or false; a failed call reports false too.
                view.onReportResult(isSuccess(response));
            }

            @Override
            public void onFailure(Call<HttpStatus> call, Throwable t) {
                AppLog.error(t, "reportUser.onFailure");
                view.onReportResult(false);
            }
        });
    }

    /** Records that the user looked at this profile. */
    public void sendTrack(String profileId) {
        // Nothing is sent for a missing or empty id, or when profileId equals
        // GaydarApp.getUserStatus().
        if (profileId == null || profileId.isEmpty() || profileId.equals(GaydarApp.getUserStatus())) {
            return;
        }
        Observable<HttpStatus> track = GaydarApp.getLocationApi().sendTrack(profileId);
        if (track != null) {
            // The subscription is not kept, so it runs to its end even if the screen goes away;
            // its result is only logged.
            track.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<HttpStatus>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(HttpStatus status) {
                            // A null status logs false.
                            AppLog.log("sendTrack.onNext: %s", status != null && status.isSuccess());
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppLog.error(e, "sendTrack.onError");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Shows the offer for featureId. When no offer for it is loaded yet, the offers are loaded
     * first and the offer is shown once they arrive.
     */
    public void requestMicroPayments(int featureId) {
        // A loaded option for featureId opens the dialog at once. Otherwise featureId is parked
        // and the view is asked to load the offers, which ends in getAvailableMicroPayments.
        if (GaydarApp.getPurchaseOption(featureId) != null) {
            view.showMicroPaymentDialog();
        } else {
            // Only one feature is parked: a second request before completion overwrites the first,
            // and only one dialog opens even if two loads finish.
            pendingFeature = featureId;
            view.loadMicroPayments();
        }
    }

    public void getAvailableMicroPayments(String countryCode) {
        Observable<List<MicroPaymentsHTTP>> request = GaydarApp.getSearchApi()
                .getMicroPayments(countryCode, GaydarApp.getUserStatus());
        if (request == null) {
            return;
        }
        // Failures are resubscribed through RetryWithDelay. A final error is only logged and
        // leaves pendingFeature set, so no dialog opens.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(16, 1000L))
                .subscribe(new Observer<List<MicroPaymentsHTTP>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<MicroPaymentsHTTP> options) {
                        // Each emitted list replaces the app-wide purchase options that
                        // requestMicroPayments checks.
                        GaydarApp.setPurchaseOptions(options);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.error(e, "getAvailableMicroPayments.onError");
                    }

                    @Override
                    public void onComplete() {
                        // Completion, not onNext, fires the event and the parked dialog, so the
                        // options are already stored when the dialog opens.
                        GaydarApp.getLocationEvents().send(new AnalyticsEvents.MicroPaymentsLoaded());
                        if (pendingFeature != -1) {
                            // Cleared before showing, so a later load that completes does not
                            // reopen the dialog.
                            pendingFeature = -1;
                            view.showMicroPaymentDialog();
                        }
                    }
                });
    }

    private static boolean isSuccess(Response<HttpStatus> response) {
        // A 2xx answer with no body counts as success. A 200 whose body reports isSuccess false
        // fails, and so does any 500.
        return response.isSuccessful() && (response.body() == null || response.body().isSuccess());
    }
}
