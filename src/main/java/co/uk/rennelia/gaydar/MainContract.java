/*
 * Declares the main screen's view and presenter pair. The presenter accepts requests such as
 * loading counters, membership, profile and missing-payment data, checking maintenance, handling
 * purchases, and updating the location or its visibility. The view receives results and errors as
 * callbacks. Neither interface fixes threading or call order.
 */
package co.uk.rennelia.gaydar;

import android.location.Location;

import co.uk.rennelia.gaydar.models.CountersHTTP;
import co.uk.rennelia.gaydar.models.GiftInfo;
import co.uk.rennelia.gaydar.models.LocationUpdateHTTP;
import co.uk.rennelia.gaydar.models.Maintenance;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.models.MissingPaymentHTTP;
import co.uk.rennelia.gaydar.models.ProfileHTTP;

import com.android.billingclient.api.Purchase;

import base.BasePresenter;
import base.BaseView;

public interface MainContract {
  /**
   * The two external storage permission names, grouped so both can be requested together as one
   * array.
   */
  String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Callbacks through which results reach the screen.
   */
  interface MainView extends BaseView {
    void onError(String message, int msgTitle);

    void stopLocationService();

    void onCountersLoaded(CountersHTTP counters);

    void onMicroPaymentsLoaded(MicroPaymentsHTTP microPayments);

    void onLocationServiceStop();

    void onRetry();

    void onMembershipLoaded();

    void onGiftsMaintenance(Maintenance maintenance);

    /**
     * Reports a purchase together with whether it succeeded.
     */
    void onPurchaseCompleted(Purchase purchase, boolean success);

    void onGiftsRefreshed();

    void onGiftReceived(GiftInfo gift);

    void onMissingPaymentLoaded(MissingPaymentHTTP missingPayment);

    /**
     * Delivers the coordinates alongside the LocationUpdateHTTP result.
     */
    void onLocationUpdated(double latitude, double longitude, LocationUpdateHTTP update);

    void onProfileLoaded(ProfileHTTP profile);
  }

  /**
   * Requests the screen can make; each one's outcome arrives through the view callbacks or not at
   * all.
   */
  interface MainPresenter extends BasePresenter {
    void onPurchase(Purchase purchase);

    void getMembershipInfo();

    void getFeatures();

    void updateLocation(Location location);

    void setLocationVisible(boolean visible);

    void getProfileName();

    void checkMissingPayment();

    void getCounters();

    void popUpShown(int popUp);

    void onLoadFailed();

    void stopRequests();

    void loadInitialData();

    void checkUnitOfMeasure();

    void getMireZa();

    void checkMaintenance();

    void showProfileName(String profileName);

    void getProfileInfo(String profileId);

    void showProfileFor(String profileId);
  }
}
