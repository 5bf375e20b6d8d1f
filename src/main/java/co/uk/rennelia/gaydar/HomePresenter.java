/*
 * Presenter behind MainContract.MainView that fires backend requests on the io scheduler, receives
 * results on the Android main thread, and either stores them in app-wide state and ContextData or
 * hands them to the view. loadInitialData is the entry point: it recreates the three
 * CompositeDisposable containers, starts a set of independent loads, may show a seasonal dialog,
 * and arms a one-shot timer that can ask the view to start location updates. Some requests chain,
 * so the profile name leads to a user id and then the full profile, and membership info completion
 * triggers a purchase resync and a features reload. Purchases are checked against the server's
 * subscription list and then posted for verification, and a failed attempt is saved in ContextData
 * for the next resync. Most Observable requests go through RetryWithDelay and register in one of
 * the containers, so clearing a container cancels them.
 */
package co.uk.rennelia.gaydar;

import android.content.DialogInterface;
import android.location.Location;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.http.ApiClientInterface;
import co.uk.rennelia.gaydar.models.ActiveCalbedexHTTP;
import co.uk.rennelia.gaydar.models.CountersHTTP;
import co.uk.rennelia.gaydar.models.DeviceInfoHTTP;
import co.uk.rennelia.gaydar.models.EmailHTTP;
import co.uk.rennelia.gaydar.models.FeaturesHTTP;
import co.uk.rennelia.gaydar.models.GOption;
import co.uk.rennelia.gaydar.models.GSetting;
import co.uk.rennelia.gaydar.models.GSubscription;
import co.uk.rennelia.gaydar.models.GSubscriptionsHTTP;
import co.uk.rennelia.gaydar.models.HttpStatus;
import co.uk.rennelia.gaydar.models.LocationUpdateHTTP;
import co.uk.rennelia.gaydar.models.MaintenanceHTTP;
import co.uk.rennelia.gaydar.models.MembershipInfo;
import co.uk.rennelia.gaydar.models.MissingPaymentHTTP;
import co.uk.rennelia.gaydar.models.PopUpMicroPaymentHTTP;
import co.uk.rennelia.gaydar.models.ProfileHTTP;
import co.uk.rennelia.gaydar.models.ProfileNameHTTP;
import co.uk.rennelia.gaydar.models.MireZaHTTP;
import co.uk.rennelia.gaydar.models.SettingsHTTP;
import co.uk.rennelia.gaydar.models.SubscriptionPackage;
import co.uk.rennelia.gaydar.models.UserIdHTTP;
import co.uk.rennelia.gaydar.models.UserMediaHTTP;
import co.uk.rennelia.gaydar.utils.Utils;

import com.android.billingclient.api.Purchase;

import billing.PurchaseData;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.observers.DisposableObserver;

import common.RetryWithDelay;

import timber.log.Timber;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class HomePresenter implements MainContract.MainPresenter {

    /**
     * Assigned once in the constructor; every callback below calls it without a null check.
     */
    private MainContract.MainView view;
    private Disposable disposable;
    /**
     * Holds the pending one-shot timer from startServicesTimer; disposeTimers cancels it and nulls
     * it.
     */
    private DisposableObserver<Long> timerSubscription;
    /**
     * Set from ContextData.isDontAskForGps() in startServicesTimer, not from any service callback;
     * while true, loadInitialData does not re-arm the timer.
     */
    private boolean servicesStarted = false;
    /**
     * Becomes true only after the server confirms a language update, so until then each
     * updateLanguageIfNeeded call sends the request again.
     */
    private boolean languageUpdated = false;

    /**
     * General container for request subscriptions; stopRequests clears it and loadInitialData
     * replaces it.
     */
    private CompositeDisposable disposables;
    /**
     * Features and counters each have their own container so getFeatures and getCounters can
     * cancel their own earlier request without touching unrelated ones.
     */
    private CompositeDisposable featuresDisposables;
    private CompositeDisposable countersDisposables;
    /**
     * Static, so it is shared across presenter instances. It is re-shown while its owner activity
     * is current, and rebuilt with fresh button listeners otherwise.
     */
    private static AlertDialog halloweenDialog;

    /**
     * Registers with the view first, then creates the containers so requests issued before
     * loadInitialData still have somewhere to register.
     */
    public HomePresenter(MainContract.MainView view) {
        this.view = view;
        view.setPresenter(this);
        disposables = new CompositeDisposable();
        featuresDisposables = new CompositeDisposable();
        countersDisposables = new CompositeDisposable();
        languageUpdated = false;
    }

    @Override
    public void stopRequests() {
        // Containers are cleared rather than disposed, so later requests can still add to them;
        // featuresDisposables and countersDisposables are not touched, so a running features or
        // counters request keeps going.
        view.stopLocationService();
        if(disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    @Override
    public void loadInitialData() {
        // Each call starts with new containers, so stopRequests and the clear calls in getFeatures
        // and getCounters reach only subscriptions added after the latest loadInitialData.
        disposables = new CompositeDisposable();
        featuresDisposables = new CompositeDisposable();
        countersDisposables = new CompositeDisposable();
        getSubscriptionPackages();
        // Membership info is fetched only while none is stored; when it completes it also runs
        // syncPurchase and a second getFeatures, which clears the features request started below
        // if that is still running.
        if(GaydarApp.getMembershipInfo() == null) {
            getMembershipInfo();
        }
        loadActiveMicroPayments();
        // The gallery is requested only when no grid users are cached, so a later loadInitialData
        // reuses what an earlier one stored.
        if(Utils.isEmpty(GaydarApp.getGridUsers())) {
            loadPrivateGallery();
        }
        updateLanguageIfNeeded();
        getProfileName();
        loadEmail();
        showHalloweenDialog();
        checkMaintenance();
        getFeatures();
        // The timer is armed only while servicesStarted is false; for example, after
        // setLocationVisible(true) and one startServicesTimer run, servicesStarted is true and
        // later loadInitialData calls skip it.
        if(!servicesStarted) {
            startServicesTimer();
        }
    }

    @Override
    public void checkUnitOfMeasure() {
        Timber.d("checkUnitOfMeasure");
        // Not retried and not registered in any container, so stopRequests cannot cancel this
        // settings request.
        Observable<SettingsHTTP> call = GaydarApp.getMediaApi().getUserSettings();
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SettingsHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SettingsHTTP settingsHTTP) {
                            for (GSetting setting : settingsHTTP.getSettings()) {
                                // setting 2 holds the unit of measure options
                                if (setting.getId() == 2) {
                                    for (GOption option : setting.getOptions()) {
                                        // Option 0 selected sets the flag true and option 1
                                        // selected sets it false; with neither selected the flag
                                        // keeps its earlier value, and if both were selected the
                                        // one later in the list wins.
                                        if (option.getId() == 0 && option.isSelected()) {
                                            GaydarApp.setUnitOfMeasure(true);
                                        } else if (option.getId() == 1 && option.isSelected()) {
                                            GaydarApp.setUnitOfMeasure(false);
                                        }
                                    }
                                }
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

    // Reports the device's public IP to the backend
    @Override
    public void onLoadFailed() {
        Timber.d("checkDeviceIp");
        // A separate Retrofit client is built on each call because the lookup goes to the public
        // ipify service rather than the app's own APIs.
        ApiClientInterface apiService =
                new Retrofit.Builder()
                        .baseUrl("https://api.ipify.org/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                        .create(ApiClientInterface.class);
        // Passes "json" as the format argument so the reply can be parsed by the Gson converter
        // into DeviceInfoHTTP.
        Observable<DeviceInfoHTTP> call = apiService.getPublicIp("json");
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DeviceInfoHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Only the lookup is registered; the follow-up POST below is a plain
                            // Call and cannot be cancelled through the container.
                            if(d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(DeviceInfoHTTP response) {
                            if (response != null) {
                                // Body sent is a two-key object, the address under "IPv4" and the
                                // fixed value "Android" under "OS".
                                JSONObject json = new JSONObject();

                                try {
                                    json.put("IPv4", response.getIp());
                                    json.put("OS", "Android");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json.toString());
                                Call call = GaydarApp.getMediaApi().deviceInfo(body);
                                if (call != null) {
                                    // Both callbacks are empty, so the outcome of the report is
                                    // neither logged nor retried.
                                    call.enqueue(new Callback() {
                                        @Override
                                        public void onResponse(Call call, Response response) {
                                        }

                                        @Override
                                        public void onFailure(Call call, Throwable t) {
                                        }
                                    });
                                }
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
    public void getProfileName() {
        // First step of the profile chain: name, then user id in showProfileName, then the profile
        // in getProfileInfo, each retried before its error reaches the view as a null profile.
        Observable<ProfileNameHTTP> call = GaydarApp.getAccountApi().getProfileName();
        if(call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<ProfileNameHTTP>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            if(d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(ProfileNameHTTP profileNameHTTP) {
                            // The username is stored through setUserRegion and used for the next
                            // step; a null response or empty username only logs, so the view gets
                            // no onProfileLoaded call on that path.
                            if(profileNameHTTP != null && !Utils.isEmpty(profileNameHTTP.getUsername())) {
                                GaydarApp.setUserRegion(profileNameHTTP.getUsername());
                                showProfileName(profileNameHTTP.getUsername());
                            } else {
                                Timber.d("getProfileName.onNext: ProfileName NOT FOUND");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Reached only once retries give up; the view receives null so it can
                            // stop waiting for a profile.
                            view.onProfileLoaded(null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void showProfileName(String username) {
        // An empty username is reported to the view as a null profile at once, with no request
        // made.
        if(!Utils.isEmpty(username)) {
            Observable<UserIdHTTP> call = GaydarApp.getMediaApi().getUserId(username);
            if(call != null) {
                call.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWithDelay(16, 1000L))
                        .subscribe(new Observer<UserIdHTTP>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                if(d != null && disposables != null) {
                                    disposables.add(d);
                                }
                            }

                            @Override
                            public void onNext(UserIdHTTP userIdHTTP) {
                                // An unsuccessful id lookup only logs, so the view is not told and
                                // the chain stops here.
                                if(userIdHTTP != null && userIdHTTP.isSuccess()) {
                                    getProfileInfo(userIdHTTP.getProfileId());
                                } else {
                                    Timber.d("getUserProfile.getUserId.onNext: USER ID NOT FOUND");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                view.onProfileLoaded(null);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        } else {
            Timber.d("getUserProfile.getUserId.onNext: NULL USERNAME");
            view.onProfileLoaded(null);
        }
    }

    @Override
    public void getProfileInfo(String profileId) {
        Observable<ProfileHTTP> call = GaydarApp.getMediaApi().getProfileInfo(profileId);
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<ProfileHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if(d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(ProfileHTTP response) {
                            // The response is forwarded as received; only the error path
                            // substitutes null.
                            view.onProfileLoaded(response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            view.onProfileLoaded(null);
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        }
    }

    @Override
    public void getFeatures() {
        Timber.d("getFeatures");
        Observable<FeaturesHTTP> call = GaydarApp.getPaymentApi().getFeatures();
        if (call != null) {
            // Clearing first cancels any features request still in flight, so at most one runs at
            // a time from this container.
            if(featuresDisposables != null && !featuresDisposables.isDisposed()) {
                featuresDisposables.clear();
            }
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<FeaturesHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if(d != null && featuresDisposables != null) {
                                featuresDisposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(FeaturesHTTP response) {
                            // A null or empty response leaves the previously saved features
                            // untouched.
                            if (response != null && !response.isEmpty()) {
                                ContextData.saveFeatures(response.getFeatures());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // The view is asked to retry only after a completed request; the error
                            // path does not call it.
                            view.onRetry();
                        }

                    });
        }
    }

    @Override
    public void getCounters() {
        Timber.d("getCounters");
        Observable<CountersHTTP> call = GaydarApp.getLocationApi().getCounters();
        if (call != null) {
            // Same single-request rule as getFeatures, using the counters container.
            if(countersDisposables != null && !countersDisposables.isDisposed()) {
                countersDisposables.clear();
            }
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<CountersHTTP>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            if(d != null && countersDisposables != null) {
                                countersDisposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(CountersHTTP response) {
                            // A null response is ignored, so the view keeps its last counters.
                            if(response != null) {
                                view.onCountersLoaded(response);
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
    public void getMembershipInfo() {
        Observable<MembershipInfo> call = GaydarApp.getSearchApi().getMembershipInfo();
        if (call != null) {
            Timber.d("getMembershipInfo");
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<MembershipInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Unlike most subscribers here it has no null guard, so disposables
                            // must already exist; the constructor and loadInitialData both ensure
                            // that.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(MembershipInfo membershipInfo) {
                            GaydarApp.setMembershipInfo(membershipInfo);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // syncPurchase runs after onNext has stored the membership info, which
                            // it reads without a null check; features are then reloaded.
                            syncPurchase();
                            getFeatures();
                        }
                    });
        }
    }

    @Override
    public void checkMissingPayment() {
        // Only premium accounts are checked; others make no request and the view gets no callback.
        if(GaydarApp.isPremiumAccount()) {
            Observable<MissingPaymentHTTP> call = GaydarApp.getSearchApi().checkMissingPayment();
            if (call != null) {
                Timber.d("checkMissingPayment");
                call.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWithDelay(16, 1000L))
                        .subscribe(new Observer<MissingPaymentHTTP>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(MissingPaymentHTTP missingPaymentHTTP) {
                                // The response is forwarded unchecked, including any retried
                                // result.
                                view.onMissingPaymentLoaded(missingPaymentHTTP);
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
    }

    @Override
    public void getMireZa() {
        Timber.d("getMireZa");
        Observable<MireZaHTTP> call = GaydarApp.getSearchApi().getPromotionGift();
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<MireZaHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if(d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(MireZaHTTP mireZaHTTP) {
                            // A gift reaches the view only when the response says one is
                            // available; otherwise nothing happens.
                            if(mireZaHTTP != null && mireZaHTTP.isGiftAvailable()) {
                                view.onGiftReceived(mireZaHTTP.getGiftInfo());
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
    public void updateLocation(Location location) {
        // location must be non-null, since its coordinates are read here and again in onNext.
        Observable<LocationUpdateHTTP> call = GaydarApp.getMediaApi().updateUserLocation(location.getLatitude(), location.getLongitude());
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<LocationUpdateHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if(d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(LocationUpdateHTTP response) {
                            // The view gets the same latitude and longitude that were sent, taken
                            // from the captured location rather than from the response.
                            view.onLocationUpdated(location.getLatitude(), location.getLongitude(), response);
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
    public void showProfileFor(String profileId) {
        Timber.d("getPopupInfo");
        Observable<PopUpMicroPaymentHTTP> call = GaydarApp.getSearchApi().getPopUpInfo(profileId);
        if (call != null) {
            // Not retried, so a failed popup lookup shows nothing.
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PopUpMicroPaymentHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(PopUpMicroPaymentHTTP popUpMicroPaymentHTTP) {
                            // The product is shown only when the response passes Utils.isEmpty,
                            // has a product with a non-empty name, asks for a popup, and the
                            // user's features cannot hide adverts.
                            if(!Utils.isEmpty(popUpMicroPaymentHTTP) && popUpMicroPaymentHTTP.getProduct() != null && !Utils.isEmpty(popUpMicroPaymentHTTP.getProduct().getProductName())
                                    && popUpMicroPaymentHTTP.isShowPopup() && !GaydarApp.getUserFeatures().canHideAdverts()) {
                                view.onMicroPaymentsLoaded(popUpMicroPaymentHTTP.getProduct());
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
    public void setLocationVisible(boolean visible) {
        // The same flag decides servicesStarted in startServicesTimer.
        ContextData.setDontAskForGps(visible);
    }

    public void syncPurchase() {
        String failedPurchaseUserId = ContextData.getBillingFailedPurchaseUserId();
        // Nothing happens unless a failed purchase was stored and its stored user id equals
        // getUserStatus(); for example, a record saved under one status value is ignored after the
        // status changes.
        if(!Utils.isEmpty(failedPurchaseUserId) && failedPurchaseUserId.equals(GaydarApp.getUserStatus())) {
            Purchase purchase = ContextData.getBillingFailedPurchase();
            // Resends only when a purchase exists, its purchase.getSignature() is non-empty and the account
            // is not yet an active subscriber. If the account is not active and there is no usable
            // purchase, the failed record is left as it is.
            if(purchase != null && !Utils.isEmpty(purchase.getSignature()) && !GaydarApp.getMembershipInfo().isActiveSubscriber()) {
                onPurchase(purchase);
            } else if(GaydarApp.getMembershipInfo().isActiveSubscriber()){
                if(purchase != null) {
                    ContextData.saveBillingSuccessPurchase(purchase.getOriginalJson(), purchase.getSignature());
                }
                // Saving empty strings is how the failed record is cleared, so the first check in
                // this method fails on the next call.
                ContextData.saveBillingFailedPurchase("", "");
            }
        }
    }

    @Override
    public void onPurchase(final Purchase purchase) {
        // Fetches the account's subscriptions first so a purchase already known to the server is
        // not sent again.
        Observable<GSubscriptionsHTTP> call = GaydarApp.getSearchApi().getSubscriptions();
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<GSubscriptionsHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(GSubscriptionsHTTP response) {
                            // An empty or null list means nothing to compare, so the purchase is
                            // verified directly.
                            if(!Utils.isEmpty(response.getSubscriptions())) {
                                verifyAgainstSubscriptions(response.getSubscriptions(), purchase);
                            } else {
                                verifyPurchase2(new PurchaseData(purchase), purchase);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Only a final fetch error stores the purchase as failed, for
                            // syncPurchase to resend later; a verification failure in
                            // verifyPurchase2 does not store it.
                            ContextData.saveBillingFailedPurchase(purchase.getOriginalJson(), purchase.getSignature());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * A null purchase is skipped; otherwise it is verified only when no subscription's external id
     * equals its order id.
     */
    public void verifyAgainstSubscriptions(List<GSubscription> subscriptions, Purchase purchase) {
        if(purchase != null) {
            boolean found = false;
            for(GSubscription subscription : subscriptions) {
                // For example, order id "A" against external ids "B" and "A" sets found and
                // nothing is sent, while against "B" alone it is verified.
                if(purchase.getOrderId().equals(subscription.getExternalSubscriptionId())) {
                    found = true;
                }
            }
            if(!found) {
                verifyPurchase2(new PurchaseData(purchase), purchase);
            }
        }
    }

    public void verifyPurchase2(final PurchaseData purchaseData, final Purchase purchase) {
        // The body is PurchaseData's string form sent as JSON.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), purchaseData.toString());
        Call call = GaydarApp.getSearchApi().verifyPurchase(body);
        if (call != null) {
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // A null response produces no view callback.
                    if(response != null) {
                        Timber.d("verifyPurchase.onResponse: %s - isSuccessful %s", response.code(), response.isSuccessful());
                        // Success needs exactly code 200; a 201 is successful for Retrofit but is
                        // still reported to the view as failed.
                        if (response.code() == 200 && response.isSuccessful()) {
                            view.onPurchaseCompleted(purchase, true);
                        } else {
                            view.onPurchaseCompleted(purchase, false);
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    t.printStackTrace();
                    // Network failures are reported to the view as failed purchases, with no retry
                    // and nothing saved.
                    view.onPurchaseCompleted(purchase, false);
                }
            });
        }
    }

    @Override
    public void popUpShown(int popUpId) {
        Timber.d("popUpShown");
        // Fire-and-forget report of the popup id; the result is only logged.
        Call call = GaydarApp.getSearchApi().popUpShown(popUpId);
        if (call != null) {
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if(response != null) {
                        Timber.d("popUpShown.onResponse: %s - isSuccessful %s", response.code(), response.isSuccessful());
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    public void getSubscriptionPackages() {
        Observable<List<SubscriptionPackage>> call = GaydarApp.getSearchApi().getSubscriptionPackages();
        if (call != null) {
            Timber.d("getSubscriptionPackages");
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<List<SubscriptionPackage>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<SubscriptionPackage> response) {
                            // The package list is stored whole, then the view refreshes its gift
                            // display from it.
                            GaydarApp.setPurchaseItems(response);
                            view.onGiftsRefreshed();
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

    public void loadActiveMicroPayments() {
        Observable<ActiveCalbedexHTTP> call = GaydarApp.getSearchApi().getActiveMicroPayments();
        if (call != null) {
            Timber.d("getActiveMicroFeatures");
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<ActiveCalbedexHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ActiveCalbedexHTTP activeCalbedexHTTP) {
                            // Whatever arrives, including null, replaces the stored state.
                            GaydarApp.setCalbedexState(activeCalbedexHTTP);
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

    public void loadPrivateGallery() {
        // Passes 100 as the request argument; the result is stored in app-wide state for the grid.
        Observable<UserMediaHTTP> call = GaydarApp.getChatApi().getPrivateGallery(100);
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<UserMediaHTTP>() {
                        // The subscription is not registered, so stopRequests does not cancel it.
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserMediaHTTP userMediaHTTP) {
                            if(userMediaHTTP != null) {
                                // A null response leaves the cached grid users unchanged, so the
                                // next loadInitialData requests again.
                                GaydarApp.setGridUsers(userMediaHTTP.getMedia());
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

    public void loadEmail() {
        Observable<EmailHTTP> call = GaydarApp.getAccountApi().getEmail();
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<EmailHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(EmailHTTP emailHTTP) {
                            // The email is stored through setUserAlias; the response is read
                            // without a null check.
                            GaydarApp.setUserAlias(emailHTTP.getEmail());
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

    private void showHalloweenDialog() {
        // Users whose features can hide upgrades never see the dialog and their shown flag is
        // never reset here.
        if(!GaydarApp.getUserFeatures().canHideUpgrades()) {
            if(ContextData.isHalloweenPeriod() && ContextData.shouldShowHalloweenDialog()) {
                Timber.d("hallo: %s - showHalloD: %s", ContextData.isHalloweenPeriod(), ContextData.shouldShowHalloweenDialog());
                // With no current activity the dialog is skipped this time and
                // shouldShowHalloweenDialog stays as it was.
                if (GaydarApp.isActivityAvailable()) {
                    try {
                        // The cached dialog is reused only when it belongs to the current
                        // activity, since a dialog bound to a finished activity cannot be shown.
                        if (halloweenDialog != null && halloweenDialog.getOwnerActivity() == GaydarApp.getCurrentActivity()) {
                            halloweenDialog.show();
                        } else {
                            // Any other case builds a new dialog from the current activity,
                            // replacing the static one, and wires fresh listeners to the new view.
                            AlertDialog.Builder halloweenBuilder = new AlertDialog.Builder(GaydarApp.getCurrentActivity());
                            View halloweenView = GaydarApp.getCurrentActivity().getLayoutInflater().inflate(R.layout.view_dialog_halloween, null);
                            halloweenBuilder.setView(halloweenView);
                            halloweenDialog = halloweenBuilder.create();
                            halloweenDialog.setOwnerActivity(GaydarApp.getCurrentActivity());
                            // Not cancellable by back press or outside touch, so the dialog closes
                            // only through its two buttons.
                            halloweenDialog.setCancelable(false);
                            halloweenDialog.setCanceledOnTouchOutside(false);
                            halloweenDialog.show();

                            Button noThanksButton = (Button) halloweenView.findViewById(R.id.btn_no_thanks);
                            Button yesPleaseButton = (Button) halloweenView.findViewById(R.id.btn_yes_please);
                            // Listeners are attached after the first show(); the button listeners
                            // only matter once a button is pressed.
                            halloweenDialog.setOnShowListener(dialog -> onHalloweenDialogShown(dialog));
                            noThanksButton.setOnClickListener(V -> onNoThanksClicked(V));
                            yesPleaseButton.setOnClickListener(V -> onYesPleaseClicked(V));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if(!ContextData.isHalloweenPeriod() && !ContextData.shouldShowHalloweenDialog()) {
                ContextData.setHalloweenDialogShown(false);
            }
        }
    }

    /**
     * Static because it needs no presenter state, only ContextData.
     */
    private static void onHalloweenDialogShown(DialogInterface dialog) {
        ContextData.setHalloweenDialogShown(true);
    }

    /**
     * Records the dialog as shown, then closes the shared static dialog.
     */
    private static void onNoThanksClicked(View V) {
        ContextData.setHalloweenDialogShown(true);
        Utils.dismissDialog(halloweenDialog);
    }

    /**
     * Instance method because it uses view; it records the dialog as shown and asks the view to
     * open the membership screen before closing the dialog.
     */
    private void onYesPleaseClicked(View V) {
        ContextData.setHalloweenDialogShown(true);
        view.onMembershipLoaded();
        Utils.dismissDialog(halloweenDialog);
    }

    public void startServicesTimer() {
        // Cancels any earlier timer first, so repeated calls leave one pending check.
        disposeTimers();
        servicesStarted = ContextData.isDontAskForGps();
        // One-shot timer: after 5 seconds it emits once and completes.
        Observable.timer(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timerSubscription = new DisposableObserver<Long>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        boolean isOnForeground = GaydarApp.isOnForeground();
                        Timber.d("startServicesTimerCheck.isGpsResolutionShown: %s - isGpsUpdatesReady: %s - isOnForeground: %s", GaydarApp.isGpsResolutionShown(), GaydarApp.isGpsUpdatesReady(), isOnForeground);
                        // The view is told only when location service may start, the app is in the
                        // foreground, GPS updates are not ready and no GPS resolution prompt is
                        // showing; if any fails, nothing retries later.
                        if(GaydarApp.canStartLocationService() && isOnForeground && !GaydarApp.isGpsUpdatesReady() && !GaydarApp.isGpsResolutionShown()) {
                            Timber.d("startServicesTimerCheck: starting location service");
                            view.onLocationServiceStop();
                        }
                    }
                });
    }

    /**
     * Safe to call repeatedly; each field is disposed only if still active and then nulled.
     */
    public void disposeTimers() {
        if(timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void updateLanguageIfNeeded() {
        if(!languageUpdated) {
            // Locale.getDefault().getLanguage() gives the lowercase language code, for example
            // "en" for an English locale.
            String language = Locale.getDefault().getLanguage();
            updateLanguage(language);
        }
    }

    public void updateLanguage(String language) {
        Observable<HttpStatus> call = GaydarApp.getMediaApi().updateUserLanguage(language);
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<HttpStatus>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            if(d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(HttpStatus httpStatus) {
                            // Only a successful status marks the language as sent and saves it;
                            // any other reply leaves languageUpdated false for the next attempt.
                            if(httpStatus != null && httpStatus.isSuccess()) {
                                languageUpdated = true;
                                ContextData.setUserLanguage(language);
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

    public void checkMaintenance() {
        Observable<MaintenanceHTTP> call = GaydarApp.getMediaApi().checkMaintenance();
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<MaintenanceHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if(d != null && disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(MaintenanceHTTP maintenanceHTTP) {
                            // Only the first entry of the current maintenance list is passed to
                            // the view; an empty or null list shows nothing.
                            if(maintenanceHTTP != null && !Utils.isEmpty(maintenanceHTTP.getCurrent())) {
                                view.onGiftsMaintenance(maintenanceHTTP.getCurrent().get(0));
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
}
