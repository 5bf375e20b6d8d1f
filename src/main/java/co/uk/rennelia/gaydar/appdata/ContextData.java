/*
 * Keeps the app's persisted settings in one private SharedPreferences file and exposes them
 * through static getters and setters. init must run first, because getPreferences dereferences the
 * stored Context. Simple flags and strings are written on the calling thread with apply. The
 * bulkier work (features, filter, location, hidden maps) runs in private emitter-based helpers.
 * Completable or Observable wrappers run those helpers on the io scheduler and deliver the results
 * on the Android main thread. Loaded values leave through app-wide setters or are posted to the
 * location source, and failures are only printed.
 */
package co.uk.rennelia.gaydar.appdata;

import timber.log.Timber;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import auth.Credentials;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.models.Feature;
import co.uk.rennelia.gaydar.models.HttpStatus;
import co.uk.rennelia.gaydar.models.UserFeatures;
import co.uk.rennelia.gaydar.models.UserFilter;
import co.uk.rennelia.gaydar.models.UserLocation;
import co.uk.rennelia.gaydar.utils.Utils;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;

import events.LocationStream;
import common.ProfileEventBus;
import common.RetryWithDelay;

import app.http.ApiClientFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import permissions.MediaPermissions;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Abstract and made up only of static members, so the class itself cannot be instantiated and acts
 * as a holder.
 */
@SuppressWarnings("WeakerAccess")
public abstract class ContextData {
    /**
     * Set by init and read by getPreferences and getContext; until init runs it is null, and any
     * preference access throws a NullPointerException.
     */
    private static Context context;

    /**
     * Returns the empty string when no username was ever stored, or after clearUserCredentials has
     * blanked the key.
     */
    public static String getUsername() {
        return getPreferences().getString("PREFERENCE_USERNAME", "");
    }

    /**
     * The three content URLs share the API base URL and the same basic=2 query; only the path
     * segment differs.
     */
    public static String getPhotoGuidelinesUrl() {
        return ApiClientFactory.gaydarUrl + "content/photoguidelines?basic=2";
    }

    public static String getPrivacyUrl() {
        return ApiClientFactory.gaydarUrl + "content/privacy?basic=2";
    }

    /**
     * Every read and write in this class goes through here. MODE_PRIVATE limits the file to this
     * app, and the framework caches the instance per name, so repeated calls do not reopen the
     * file.
     */
    public static SharedPreferences getPreferences() {
        return context.getSharedPreferences("GAYDAR_PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * Rebuilds the cached failed purchase only when both the JSON and its signature are non-empty,
     * so a half-written pair yields null. If the stored JSON does not parse, the JSONException
     * from the Purchase constructor is printed and null is returned.
     */
    public static Purchase getBillingFailedPurchase() {
        String cachedPurchase = getPreferences().getString("PREFERENCE_BILLING_FAILED_PURCHASE", "");
        String cachedSignature = getPreferences().getString("PREFERENCE_BILLING_FAILED_PURCHASE_SIGNATURE", "");

        Purchase purchase = null;
        try {
            if (!Utils.isEmpty(cachedPurchase) && !Utils.isEmpty(cachedSignature)) {
                purchase = new Purchase(cachedPurchase, cachedSignature);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return purchase;
    }

    /**
     * Empty when no failed purchase is stored, because saveBillingFailedPurchase blanks this key
     * whenever the purchase string is empty.
     */
    public static String getBillingFailedPurchaseUserId() {
        return getPreferences().getString("PREFERENCE_BILLING_FAILED_PURCHASE_USER_ID", "");
    }

    /**
     * Follows the same rules as getBillingFailedPurchase but reads the success keys, and logs the
     * raw cached pair before parsing.
     */
    public static Purchase getBillingSuccessPurchase() {
        String cachedPurchase = getPreferences().getString("PREFERENCE_BILLING_SUCCESS_PURCHASE", "");
        String cachedSignature = getPreferences().getString("PREFERENCE_BILLING_SUCCESS_PURCHASE_SIGNATURE", "");

        Purchase purchase = null;
        try {
            Timber.d("getSubscriptionSuccessPurchase: cachedPurchase: %s - cachedSignature: %s", cachedPurchase, cachedSignature);

            if (!Utils.isEmpty(cachedPurchase) && !Utils.isEmpty(cachedSignature)) {
                purchase = new Purchase(cachedPurchase, cachedSignature);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return purchase;
    }

    public static String getTermsUrl() {
        return ApiClientFactory.gaydarUrl + "content/terms?basic=2";
    }

    /**
     * Runs on the io scheduler through resetProfileFeatures. commit writes synchronously on that
     * thread, so completion is signalled only after the write call has returned.
     */
    private static void writeDefaultProfileFeatures(CompletableEmitter emitter) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();

            // Photo and video limits are reset to 0 here. loadUserFeaturesFromPrefs falls back to
            // 5 only when a VIP key is absent, so after a reset those limits read back as 0.
            editor.putBoolean("PROFILE_FEATURE_LOGIN_WEBSITE", false);
            editor.putBoolean("PROFILE_FEATURE_APPEAR_GRID", false);
            editor.putInt("PROFILE_FEATURE_MEMBER_PRIVATE_PHOTOS_LIMIT", 0);
            editor.putInt("PROFILE_FEATURE_VIP_PRIVATE_PHOTOS_LIMIT", 0);
            editor.putInt("PROFILE_FEATURE_MEMBER_PUBLIC_PHOTOS_LIMIT", 0);
            editor.putInt("PROFILE_FEATURE_VIP_PUBLIC_PHOTOS_LIMIT", 0);
            editor.putInt("PROFILE_FEATURE_VIDEO_LIMIT", 0);
            editor.putBoolean("PROFILE_FEATURE_HIDE_ADVERTS", false);
            editor.putBoolean("PROFILE_FEATURE_HIDE_UPGRADES", false);
            editor.putBoolean("PROFILE_FEATURE_INCOGNITO_MODE", false);
            editor.putBoolean("PROFILE_FEATURE_TRACKS_PAGE", false);
            editor.putBoolean("PROFILE_FEATURE_FILTER_BY_ONLINE", false);
            editor.putBoolean("PROFILE_FEATURE_FILTER_BY_CATEGORIES", false);
            editor.putInt("PROFILE_FEATURE_LIMITED_GRID_PAGES", 0);
            editor.putInt("PROFILE_FEATURE_UNLIMITED_GRID_PAGES", 0);
            editor.putBoolean("PROFILE_FEATURE_READ_RECEIPTS", false);
            editor.putBoolean("PROFILE_FEATURE_CHAT_PAGE", false);
            editor.putBoolean("PROFILE_FEATURE_ADULT_PICTURES", false);

            editor.commit();

            // The isDisposed check avoids signalling a subscriber that has already gone away;
            // every emitter helper below uses the same guard on both the success and the error
            // path.
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * Must run before any preference access. The passed context stays in a static field until init
     * is called again, and the call also triggers MediaPermissions.request().
     */
    public static void init(Context context) {
        ContextData.context = context;
        MediaPermissions.request();
    }

    /**
     * Uses the device's current date in the default time zone. Returns true from day 28 of October
     * through day 4 of November inclusive: October 31 and November 4 give true, while October 27
     * and November 5 give false.
     */
    public static boolean isHalloweenPeriod() {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        boolean result = false;
        // Calendar months are zero-based, so the comparison uses the named constants rather than
        // literal month numbers.
        if (month == Calendar.OCTOBER && day >= 28) {
            result = true;
        }

        if (month == Calendar.NOVEMBER && day <= 4) {
            result = true;
        }

        return result;
    }

    /**
     * True only if the same feature id was skipped earlier on the same day-of-month. For example,
     * setSkipPromotionFeature(7) on the 14th followed by isPromotionSkipped(7) on the 14th returns
     * true. Any other outcome, including a query for a different id, resets the stored skip to -1.
     */
    public static boolean isPromotionSkipped(int featureId) {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int skippedFeatureId = getPreferences().getInt("SKIP_PROMOTION_FEATURE", -1);
        int skippedFeatureDay = getPreferences().getInt("SKIP_PROMOTION_FEATURE_DAY", -1);
        // The -1 check keeps a query for id -1 from matching the cleared sentinel value.
        boolean result = skippedFeatureId != -1 && featureId == skippedFeatureId && day == skippedFeatureDay;

        if (!result) {
            setSkipPromotionFeature(-1);
        }

        return result;
    }

    /**
     * Writing an empty string instead of removing the key still works on load. Gson returns null
     * for empty input, and loadUserFilterFromPrefs then substitutes a default UserFilter.
     */
    private static void clearStoredUserFilter(CompletableEmitter emitter) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();

            editor.putString("PREFERENCE_USER_FILTER", "");
            editor.apply();

            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * Each flag clears its own map independently. With both false the editor applies no change and
     * the Completable still completes. A cleared map later loads as an empty map.
     */
    private static void clearHiddenEntries(boolean clearA, boolean clearR, CompletableEmitter emitter) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();

            if (clearA) {
                editor.putString("PREFERENCE_HIDDEN_A", "");
            }

            if (clearR) {
                editor.putString("PREFERENCE_HIDDEN_R", "");
            }

            editor.apply();

            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * Parses the stored JSON into a map of string keys to string lists. The HiddenMapTypeA token
     * keeps the generic type for Gson. A missing or empty value parses to null and becomes a fresh
     * empty map, while malformed JSON reaches onError.
     */
    private static void loadHiddenMapA(ObservableEmitter emitter) {
        try {
            SharedPreferences settings = getPreferences();
            Gson gson = new Gson();
            String hiddenList = settings.getString("PREFERENCE_HIDDEN_A", "");
            Type type = new HiddenMapTypeA().getType();
            HashMap<String, ArrayList<String>> hashMap = gson.fromJson(hiddenList, type);
            if (hashMap == null) {
                hashMap = new HashMap<>();
            }

            if (!emitter.isDisposed()) {
                emitter.onNext(hashMap);
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * Mirror of loadHiddenMapA, using the R key and the HiddenMapTypeR token.
     */
    private static void loadHiddenMapR(ObservableEmitter emitter) {
        try {
            SharedPreferences settings = getPreferences();
            Gson gson = new Gson();
            String hiddenList = settings.getString("PREFERENCE_HIDDEN_R", "");
            Type type = new HiddenMapTypeR().getType();
            HashMap<String, ArrayList<String>> hashMap = gson.fromJson(hiddenList, type);
            if (hashMap == null) {
                hashMap = new HashMap<>();
            }

            if (!emitter.isDisposed()) {
                emitter.onNext(hashMap);
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * Builds a UserFeatures snapshot from the stored keys. Booleans default to false and grid page
     * counts to 0 when their keys are absent.
     */
    private static void loadUserFeaturesFromPrefs(ObservableEmitter emitter) {
        try {
            UserFeatures features = new UserFeatures();
            SharedPreferences settings = getPreferences();

            features.setHideAdverts(settings.getBoolean("PROFILE_FEATURE_HIDE_ADVERTS", false));
            features.setHideUpgrades(settings.getBoolean("PROFILE_FEATURE_HIDE_UPGRADES", false));
            features.setIncognitoMode(settings.getBoolean("PROFILE_FEATURE_INCOGNITO_MODE", false));
            features.setTracksPage(settings.getBoolean("PROFILE_FEATURE_TRACKS_PAGE", false));
            features.setFilterByOnline(settings.getBoolean("PROFILE_FEATURE_FILTER_BY_ONLINE", false));
            features.setFilterByCats(settings.getBoolean("PROFILE_FEATURE_FILTER_BY_CATEGORIES", false));
            features.setLimitedGridPages(settings.getInt("PROFILE_FEATURE_LIMITED_GRID_PAGES", 0));
            features.setUnlimitedGridPages(settings.getInt("PROFILE_FEATURE_UNLIMITED_GRID_PAGES", 0));
            features.setReadReceipts(settings.getBoolean("PROFILE_FEATURE_READ_RECEIPTS", false));
            features.setChatPage(settings.getBoolean("PROFILE_FEATURE_CHAT_PAGE", false));
            features.setAdultPictures(settings.getBoolean("PROFILE_FEATURE_ADULT_PICTURES", false));
            // The VIP keys supply the public and private photo limits here. A stored 0 stays 0;
            // only a key that was never written gives 5.
            features.setPublicPhotosLimit(settings.getInt("PROFILE_FEATURE_VIP_PUBLIC_PHOTOS_LIMIT", 5));
            features.setPrivatePhotosLimit(settings.getInt("PROFILE_FEATURE_VIP_PRIVATE_PHOTOS_LIMIT", 5));

            if (!emitter.isDisposed()) {
                emitter.onNext(features);
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * A missing or empty preference parses to null and is replaced by a default UserFilter, so
     * onNext always receives a non-null filter. Malformed JSON goes to onError instead.
     */
    private static void loadUserFilterFromPrefs(ObservableEmitter emitter) {
        try {
            SharedPreferences settings = getPreferences();
            Gson gson = new Gson();
            String filterJson = settings.getString("PREFERENCE_USER_FILTER", "");

            UserFilter filter = gson.fromJson(filterJson, UserFilter.class);
            if (filter == null) {
                filter = new UserFilter();
            }

            if (!emitter.isDisposed()) {
                emitter.onNext(filter);
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * Emits a Location even when nothing is stored, or when the stored JSON is null. In that case
     * it has an empty provider, latitude and longitude 0 and time 0. Only longitude, latitude and
     * time survive the round trip through UserLocation.
     */
    private static void loadUserLocationFromPrefs(ObservableEmitter emitter) {
        try {
            SharedPreferences settings = getPreferences();
            Gson gson = new Gson();
            String locationJson = settings.getString("PREFERENCE_USER_LOCATION", "");

            UserLocation location = gson.fromJson(locationJson, UserLocation.class);
            Location locationResult = new Location("");
            if (location != null) {
                locationResult.setLongitude(location.getLongitude());
                locationResult.setLatitude(location.getLatitude());
                locationResult.setTime(location.getTime());
            }

            if (!emitter.isDisposed()) {
                emitter.onNext(locationResult);
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * apply queues the disk write, so completion means the in-memory preferences are updated, not
     * that the file has been written.
     */
    private static void saveUserFilterToPrefs(UserFilter filter, CompletableEmitter emitter) {
        try {
            Gson gson = new Gson();
            String filterJson = gson.toJson(filter, UserFilter.class);
            SharedPreferences.Editor editor = getPreferences().edit();

            editor.putString("PREFERENCE_USER_FILTER", filterJson);
            editor.apply();

            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * Copies only longitude, latitude and time into a UserLocation before serialising, so
     * accuracy, provider and the other Location fields are dropped. A null location throws inside
     * the try and is reported through onError.
     */
    private static void saveUserLocationToPrefs(Location location, CompletableEmitter emitter) {
        try {
            Gson gson = new Gson();
            UserLocation userLocation = new UserLocation();
            userLocation.setLongitude(location.getLongitude());
            userLocation.setLatitude(location.getLatitude());
            userLocation.setTime(location.getTime());

            String locationJson = gson.toJson(userLocation, UserLocation.class);
            Timber.d("saveUserLocation: %s", locationJson);
            SharedPreferences.Editor editor = getPreferences().edit();

            editor.putString("PREFERENCE_USER_LOCATION", locationJson);
            editor.apply();

            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * Turns the server feature list into stored preference keys and a fresh UserFeatures object in
     * one pass. Unknown ids fall through the switch untouched, and a later entry with the same id
     * overwrites an earlier one. The cast is unchecked: a non-Feature element throws
     * ClassCastException, which reaches onError before anything is committed.
     */
    private static void saveFeaturesToPrefs(List features, CompletableEmitter emitter) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            // Starts from UserFeatures defaults, so any field whose id is absent from the list
            // keeps its default in the object published at the end.
            UserFeatures userFeatures = new UserFeatures();

            for (Feature feature: (List<Feature>)features) {
                switch (feature.getFeatureId()) {
                    // Ids 0, 1, 6 and 23 only persist a key; they do not touch the UserFeatures
                    // object.
                    case 0:
                        editor.putBoolean("PROFILE_FEATURE_LOGIN_WEBSITE", feature.isSelected());
                        break;

                    case 1:
                        editor.putBoolean("PROFILE_FEATURE_APPEAR_GRID", feature.isSelected());
                        break;

                    // Ids 2 and 3 both drive the private photo limit, and ids 4 and 5 the public
                    // one, so list order decides the result. Example: id 2 selected with limit 10,
                    // followed by id 3 unselected, stores 0 in the VIP key and leaves the
                    // in-memory limit at 5.
                    case 2: {
                        // The member limit is stored whether or not the feature is selected; only
                        // the in-memory limit depends on the selection.
                        editor.putInt("PROFILE_FEATURE_MEMBER_PRIVATE_PHOTOS_LIMIT", feature.getLimit());

                        if (feature.isSelected()) {
                            userFeatures.setPrivatePhotosLimit(feature.getLimit());
                        }
                        break;
                    }

                    case 3: {
                        if (feature.isSelected()) {
                            editor.putInt("PROFILE_FEATURE_VIP_PRIVATE_PHOTOS_LIMIT", feature.getLimit());
                            userFeatures.setPrivatePhotosLimit(feature.getLimit());
                        } else {
                            // An unselected VIP entry stores 0 on disk but sets the in-memory
                            // limit to 5.
                            editor.putInt("PROFILE_FEATURE_VIP_PRIVATE_PHOTOS_LIMIT", 0);
                            userFeatures.setPrivatePhotosLimit(5);
                        }
                        break;
                    }

                    case 4: {
                        editor.putInt("PROFILE_FEATURE_MEMBER_PUBLIC_PHOTOS_LIMIT", feature.getLimit());

                        if (feature.isSelected()) {
                            userFeatures.setPublicPhotosLimit(feature.getLimit());
                        }
                        break;
                    }

                    case 5: {
                        if (feature.isSelected()) {
                            editor.putInt("PROFILE_FEATURE_VIP_PUBLIC_PHOTOS_LIMIT", feature.getLimit());
                            userFeatures.setPublicPhotosLimit(feature.getLimit());
                        } else {
                            editor.putInt("PROFILE_FEATURE_VIP_PUBLIC_PHOTOS_LIMIT", 0);
                            userFeatures.setPublicPhotosLimit(5);
                        }
                        break;
                    }

                    case 6:
                        editor.putInt("PROFILE_FEATURE_VIDEO_LIMIT", feature.getLimit());
                        break;

                    case 9:
                        editor.putBoolean("PROFILE_FEATURE_CHAT_PAGE", feature.isSelected());
                        userFeatures.setChatPage(feature.isSelected());
                        break;

                    case 10:
                        editor.putBoolean("PROFILE_FEATURE_HIDE_ADVERTS", feature.isSelected());
                        userFeatures.setHideAdverts(feature.isSelected());
                        break;

                    case 11:
                        editor.putBoolean("PROFILE_FEATURE_HIDE_UPGRADES", feature.isSelected());
                        userFeatures.setHideUpgrades(feature.isSelected());
                        break;

                    case 12:
                        editor.putBoolean("PROFILE_FEATURE_INCOGNITO_MODE", feature.isSelected());
                        userFeatures.setIncognitoMode(feature.isSelected());
                        break;

                    case 13:
                        editor.putBoolean("PROFILE_FEATURE_TRACKS_PAGE", feature.isSelected());
                        userFeatures.setTracksPage(feature.isSelected());
                        break;

                    case 14:
                        editor.putBoolean("PROFILE_FEATURE_FILTER_BY_ONLINE", feature.isSelected());
                        userFeatures.setFilterByOnline(feature.isSelected());
                        break;

                    case 15:
                        editor.putBoolean("PROFILE_FEATURE_FILTER_BY_CATEGORIES", feature.isSelected());
                        userFeatures.setFilterByCats(feature.isSelected());
                        break;

                    case 16:
                        editor.putInt("PROFILE_FEATURE_LIMITED_GRID_PAGES", feature.getLimit());
                        userFeatures.setLimitedGridPages(feature.getLimit());
                        break;

                    // Id 17 sets both the page count from the limit and a separate unlimited flag
                    // from the selection.
                    case 17:
                        editor.putInt("PROFILE_FEATURE_UNLIMITED_GRID_PAGES", feature.getLimit());
                        userFeatures.setUnlimitedGridPages(feature.getLimit());
                        userFeatures.setUnlimitedGrid(feature.isSelected());
                        break;

                    case 30:
                        editor.putBoolean("PROFILE_FEATURE_READ_RECEIPTS", feature.isSelected());
                        userFeatures.setReadReceipts(feature.isSelected());
                        break;

                    case 31:
                        editor.putBoolean("PROFILE_FEATURE_ADULT_PICTURES", feature.isSelected());
                        userFeatures.setAdultPictures(feature.isSelected());
                        break;

                    case 23:
                        editor.putBoolean("PROFILE_FEATURE_WINKED_PAGE", feature.isSelected());
                        break;

                    case 24:
                        editor.putBoolean("PROFILE_FEATURE_FAVOURITED_PAGE", feature.isSelected());
                        userFeatures.setFavouritedPage(feature.isSelected());
                        break;

                    case 25:
                        editor.putBoolean("PROFILE_FEATURE_TRACKED_PAGE", feature.isSelected());
                        userFeatures.setTrackedPage(feature.isSelected());
                        break;

                    case 20:
                        editor.putBoolean("PROFILE_FEATURE_POWER_SEARCH", feature.isSelected());
                        userFeatures.setPowerSearch(feature.isSelected());
                        break;
                }
            }

            // The in-memory features are published before commit. Because commit is synchronous on
            // the io thread, onComplete in saveFeatures runs only after the write call returns.
            GaydarApp.setUserFeatures(userFeatures);
            editor.commit();

            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * Serialises the raw map as given and writes on the calling thread. It loads back through
     * HiddenMapTypeA only if callers pass string keys mapped to string lists.
     */
    public static void saveHiddenMapA(HashMap hiddenA) {
        SharedPreferences.Editor editor = getPreferences().edit();
        Gson gson = new Gson();
        String json = gson.toJson(hiddenA);

        editor.putString("PREFERENCE_HIDDEN_A", json);
        editor.apply();
    }

    /**
     * Same as saveHiddenMapA, writing the R key that loadHiddenMapR reads.
     */
    public static void saveHiddenMapR(HashMap hiddenR) {
        SharedPreferences.Editor editor = getPreferences().edit();
        Gson gson = new Gson();
        String json = gson.toJson(hiddenR);

        editor.putString("PREFERENCE_HIDDEN_R", json);
        editor.apply();
    }

    /**
     * Stores the purchase and signature as given. The user id key is filled from the app-wide
     * status only when the purchase string is non-empty, so passing empty strings clears the whole
     * record.
     */
    public static void saveBillingFailedPurchase(String failedPurchase, String failedSignature) {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putString("PREFERENCE_BILLING_FAILED_PURCHASE", failedPurchase);
        editor.putString("PREFERENCE_BILLING_FAILED_PURCHASE_USER_ID",
                Utils.isEmpty(failedPurchase) ? "" : GaydarApp.getUserStatus());
        editor.putString("PREFERENCE_BILLING_FAILED_PURCHASE_SIGNATURE", failedSignature);
        editor.apply();
    }

    /**
     * Follows the same scheme as saveBillingFailedPurchase on the success keys. Empty arguments
     * clear the record, after which getBillingSuccessPurchase returns null.
     */
    public static void saveBillingSuccessPurchase(String successPurchase, String successSignature) {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putString("PREFERENCE_BILLING_SUCCESS_PURCHASE", successPurchase);
        editor.putString("PREFERENCE_BILLING_SUCCESS_PURCHASE_USER_ID",
                Utils.isEmpty(successPurchase) ? "" : GaydarApp.getUserStatus());
        editor.putString("PREFERENCE_BILLING_SUCCESS_PURCHASE_SIGNATURE", successSignature);
        editor.apply();
    }

    /**
     * Fire-and-forget: the Disposable is not kept, so the write cannot be cancelled, and errors
     * are only printed. Every Completable and Observable wrapper below follows this same pattern.
     */
    public static void saveUserFilter(UserFilter filter) {
        Completable.create(emitter -> saveUserFilterToPrefs(filter, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        Timber.d("saveUserFilter.onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Stores the code as given; nothing here validates it.
     */
    public static void setUserLanguage(String code) {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putString("PREFERENCE_USER_LANG", code);
        editor.apply();
    }

    /**
     * Serialisation and the preference write happen on the io scheduler; completion is logged on
     * the main thread.
     */
    public static void saveUserLocation(Location location) {
        Completable.create(emitter -> saveUserLocationToPrefs(location, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        Timber.d("saveUserLocation.onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * isDontAskForGps reads this key back, and setSettingsOpened writes the same key.
     */
    public static void setDontAskForGps(boolean dontAsk) {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putBoolean("DONT_ASK_FOR_GPS", dontAsk);
        editor.apply();
    }

    /**
     * Passing true records an expiry 24 hours from now: a call at 09:00 expires at 09:00 the next
     * day. Passing false also zeroes the expiry, so isEmailConfirmSent skips the time check.
     */
    public static void setEmailConfirmSent(boolean emailConfirmSent) {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putBoolean("PREFERENCE_EMAIL_CONFIRM_SENT", emailConfirmSent);
        if (emailConfirmSent) {
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(new Date());
            // Adding 24 to HOUR rolls over into the next day. The stored value is that instant in
            // epoch milliseconds.
            mCal.add(Calendar.HOUR, 24);
            editor.putLong("PREFERENCE_EMAIL_CONFIRM_SENT_TIMEOUT", mCal.getTime().getTime());
        } else {
            editor.putLong("PREFERENCE_EMAIL_CONFIRM_SENT_TIMEOUT", 0);
        }
        editor.apply();
    }

    /**
     * On success, the main thread posts FeaturesChanged after saveFeaturesToPrefs has published
     * and committed the new features.
     */
    public static void saveFeatures(List features) {
        Completable.create(emitter -> saveFeaturesToPrefs(features, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        GaydarApp.getProfileEvents().post(new ProfileEventBus.FeaturesChanged());
                        Timber.d("setFeatures.onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Storing true makes shouldShowHalloweenDialog return false.
     */
    public static void setHalloweenDialogShown(boolean shown) {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putBoolean("SHOW_HALLOWEEN_DIALOG", shown);
        editor.apply();
    }

    /**
     * shouldShowModerationHint returns the inverse of this flag, and setPhotoRulesShown writes the
     * same key.
     */
    public static void setModerationHintShown(boolean shown) {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putBoolean("PREFERENCE_MODERATION_HINT_SHOWN", shown);
        editor.apply();
    }

    /**
     * One-way: nothing in this class sets the acceptance flag back to false.
     */
    public static void markTermsAccepted() {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putBoolean("PREFERENCE_ACCEPTED_TERMS_AND_CONDITIONS_V2", true);
        editor.apply();
    }

    /**
     * Pushes the four values into app-wide state on every call, and into Credentials storage only
     * when updateSharedPrefs is true. accountType is already a String, so String.valueOf only
     * changes a null into the text null.
     */
    public static void saveCredentials(String username, String userId, String password, String accountType, boolean updateSharedPrefs) {
        GaydarApp.setUserStatus(username);
        GaydarApp.setUserRegion(userId);
        GaydarApp.setUserCity(password);
        GaydarApp.setAccountType(accountType);

        if (updateSharedPrefs) {
            Credentials.save(username, userId, password, String.valueOf(accountType));
        }
    }

    /**
     * Calls the post-login endpoint only when a user key is present and the API returns a non-null
     * Observable. The HttpStatus result is ignored.
     */
    public static void runPostLogin() {
        Timber.d("authPostLogin");

        if (!Utils.isEmpty(GaydarApp.getUserKey())) {
            Observable<HttpStatus> obs = GaydarApp.getAccountApi().postLogin();
            if (obs != null) {
                // Errors first pass through RetryWithDelay(16, 1000L), and its resubscription
                // policy decides when onError finally receives one.
                obs.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWithDelay(16, 1000L))
                        .subscribe(new Observer<HttpStatus>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(HttpStatus httpStatus) {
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

    /**
     * Records the current day-of-month together with the id, or -1 for both when clearing.
     * isPromotionSkipped compares against exactly this pair.
     */
    public static void setSkipPromotionFeature(int featureId) {
        SharedPreferences.Editor editor = getPreferences().edit();
        Calendar cal = Calendar.getInstance();
        int day = featureId != -1 ? cal.get(Calendar.DAY_OF_MONTH) : -1;

        editor.putInt("SKIP_PROMOTION_FEATURE", featureId);
        editor.putInt("SKIP_PROMOTION_FEATURE_DAY", day);
        editor.apply();
    }

    /**
     * True unless the hide-adverts feature was saved as selected. resetProfileFeatures sets that
     * flag back to false, so adverts show again afterwards.
     */
    public static boolean showAdverts() {
        return !getPreferences().getBoolean("PROFILE_FEATURE_HIDE_ADVERTS", false);
    }

    /**
     * Updates one app-wide value, then re-saves all four credential values through Credentials,
     * reading the other three from app-wide state.
     */
    public static void updateUserDetails(String username) {
        GaydarApp.setUserCity(username);
        Credentials.save(GaydarApp.getUserStatus(), GaydarApp.getUserRegion(), username, GaydarApp.getAccountType());
    }

    /**
     * Stays true until setHalloweenDialogShown(true) has been stored.
     */
    public static boolean shouldShowHalloweenDialog() {
        return !getPreferences().getBoolean("SHOW_HALLOWEEN_DIALOG", false);
    }

    public static boolean shouldShowModerationHint() {
        return !getPreferences().getBoolean("PREFERENCE_MODERATION_HINT_SHOWN", false);
    }

    /**
     * Publishes the stored feature snapshot to the app-wide holder on the main thread, replacing
     * whatever saveFeaturesToPrefs published last.
     */
    public static void loadUserFeatures() {
        Observable.<UserFeatures>create(emitter -> loadUserFeaturesFromPrefs(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserFeatures>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UserFeatures features) {
                        if (features != null) {
                            GaydarApp.setUserFeatures(features);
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

    /**
     * Resets the feature keys to zero or false on the io scheduler. The app-wide UserFeatures
     * object is not updated here, so it keeps its previous values until features are loaded or
     * saved again.
     */
    public static void resetProfileFeatures() {
        Completable.create(emitter -> writeDefaultProfileFeatures(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        Timber.d("saveUserFilter.onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Clears either hidden map or both. Maps posted earlier by publishHiddenMapA or
     * publishHiddenMapR are not re-posted, so subscribers keep the old contents until the next
     * publish.
     */
    public static void clearHiddenMaps(boolean clearA, boolean clearR) {
        Completable.create(emitter -> clearHiddenEntries(clearA, clearR, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        Timber.d("clearHiddenMaps.onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Blanks the stored display name, password, username and id with empty strings rather than
     * removing them, so getUsername and getUserPassword return empty text afterwards. Credentials
     * storage and app-wide state are not touched.
     */
    public static void clearUserCredentials() {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putString("PREFERENCE_USER_DISPLAY_NAME", "");
        editor.putString("PREFERENCE_USER_PASSWORD", "");
        editor.putString("PREFERENCE_USERNAME", "");
        editor.putString("PREFERENCE_USER_ID", "");
        editor.apply();
    }

    /**
     * After this completes, loadUserFilter yields a default UserFilter, because the emptied key
     * parses to null.
     */
    public static void clearUserFilter() {
        Completable.create(emitter -> clearStoredUserFilter(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        Timber.d("clearUserFilter.onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    public static boolean isDontAskForGps() {
        return getPreferences().getBoolean("DONT_ASK_FOR_GPS", false);
    }

    /**
     * Returns whatever init stored, or null before init has run.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * A set flag with a stored expiry stays true until that expiry passes, and is then cleared on
     * read, so this getter can write preferences. Set at 09:00, it reads true at 08:59 the next
     * day and false at 09:01. A set flag with a timeout of 0 is returned unchanged.
     */
    public static boolean isEmailConfirmSent() {
        boolean confirmSent = getPreferences().getBoolean("PREFERENCE_EMAIL_CONFIRM_SENT", false);
        long sentCalTime = getPreferences().getLong("PREFERENCE_EMAIL_CONFIRM_SENT_TIMEOUT", 0);

        if (sentCalTime != 0 && confirmSent) {
            Date mNow = new Date();
            Date mCalDate = new Date(sentCalTime);
            if (mNow.after(mCalDate)) {
                setEmailConfirmSent(false);
                confirmSent = false;
            } else {
                confirmSent = true;
            }
        }

        return confirmSent;
    }

    /**
     * Always posts the emitted filter to the location source, so subscribers there receive a
     * default UserFilter when none is stored.
     */
    public static void loadUserFilter() {
        Observable.<UserFilter>create(emitter -> loadUserFilterFromPrefs(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserFilter>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UserFilter filter) {
                        if (filter != null) {
                            Timber.d("getUserFilter.onNext: %s", filter.toString());
                        }

                        GaydarApp.getLocationSource().post(filter);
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

    /**
     * Only non-null locations are posted, but loadUserLocationFromPrefs always emits one. An empty
     * store therefore posts a Location at 0,0 with time 0.
     */
    public static void loadUserLocation() {
        Observable.<Location>create(emitter -> loadUserLocationFromPrefs(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Location>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Location location) {
                        if (location != null) {
                            Timber.d("getUserLocation.onNext: %s", location.toString());
                            GaydarApp.getLocationSource().post(location);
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

    /**
     * Wraps the map in LocationStream.HiddenMapA, so bus subscribers can tell it apart from the R
     * map, which has the same generic type.
     */
    public static void publishHiddenMapA() {
        Observable.<HashMap<String, ArrayList<String>>>create(emitter -> loadHiddenMapA(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HashMap<String, ArrayList<String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(HashMap<String, ArrayList<String>> hashMap) {
                        if (hashMap != null) {
                            GaydarApp.getLocationSource().post(new LocationStream.HiddenMapA(hashMap));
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

    /**
     * Same flow as publishHiddenMapA, but the map is wrapped in LocationStream.HiddenMapR.
     */
    public static void publishHiddenMapR() {
        Observable.<HashMap<String, ArrayList<String>>>create(emitter -> loadHiddenMapR(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HashMap<String, ArrayList<String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(HashMap<String, ArrayList<String>> hashMap) {
                        if (hashMap != null) {
                            GaydarApp.getLocationSource().post(new LocationStream.HiddenMapR(hashMap));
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

    /**
     * Returns the empty string when no password was stored, or after clearUserCredentials has
     * blanked it.
     */
    public static String getUserPassword() {
        return getPreferences().getString("PREFERENCE_USER_PASSWORD", "");
    }

    // Other names the screens use for the preferences above.

    public static Purchase getLastPurchase() {
        // Delegates to getBillingSuccessPurchase, so it returns null when either cached part is
        // empty or the JSON fails to parse.
        return getBillingSuccessPurchase();
    }

    /**
     * Writes the success record, which getLastPurchase then reads back.
     */
    public static void setLastPurchase(String purchaseJson, String signature) {
        saveBillingSuccessPurchase(purchaseJson, signature);
    }

    /**
     * Failed purchases go to their own keys and are read by getBillingFailedPurchase, not by
     * getLastPurchase.
     */
    public static void setFailedPurchase(String purchaseJson, String signature) {
        saveBillingFailedPurchase(purchaseJson, signature);
    }

    public static boolean isVerificationEmailSent() {
        // Delegates, so reading can also clear an expired flag as a side effect.
        return isEmailConfirmSent();
    }

    public static void setVerificationEmailSent(boolean sent) {
        setEmailConfirmSent(sent);
    }

    public static boolean shouldShowPhotoRules() {
        // Shares the moderation hint flag, so setPhotoRulesShown(true) hides that hint too.
        return shouldShowModerationHint();
    }

    public static void setPhotoRulesShown(boolean shown) {
        setModerationHintShown(shown);
    }

    /** The user went to the app's settings for location: the app stops asking for GPS. */
    public static void setSettingsOpened(boolean opened) {
        // Writes the same key as setDontAskForGps, so either call changes what isDontAskForGps
        // returns.
        setDontAskForGps(opened);
    }
}
