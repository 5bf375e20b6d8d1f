/*
 * Fetches subscriptions, features, membership info and packages from the app's APIs and reports
 * results to the PurchaseCallback view it was built with. Checking a purchase takes three steps.
 * checkPurchase loads the user's existing subscriptions. verifyUnsubscribed drops a purchase whose
 * order id is already among them. verifyPurchase3 posts any remaining purchase to the server and
 * tells the view the outcome. The Rx requests share one CompositeDisposable, which dispose clears.
 * The verification call is a Retrofit Call enqueued outside it.
 */
package app.membership.ui;

import common.RetryWithDelay;

import billing.PurchaseData;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.models.FeaturesHTTP;
import co.uk.rennelia.gaydar.models.GSubscription;
import co.uk.rennelia.gaydar.models.GSubscriptionsHTTP;
import co.uk.rennelia.gaydar.models.MembershipInfo;
import co.uk.rennelia.gaydar.models.SubscriptionPackage;
import co.uk.rennelia.gaydar.utils.Utils;

import com.android.billingclient.api.Purchase;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.List;

import logging.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Every request subscribes on Schedulers.io(), observes on the main thread, retries through RetryWithDelay,
 * and adds its subscription to disposables.
 */
public class SubscriptionPresenter implements SubscriptionCallback {
  /**
   * Receives every result. The constructor sets it once and also registers this presenter with it
   * through setPresenter.
   */
  private final PurchaseCallback view;
  /**
   * Holds the Rx subscriptions of the four fetch methods so that dispose can cancel them together.
   */
  private CompositeDisposable disposables;

  public SubscriptionPresenter(PurchaseCallback view) {
    this.view = view;
    view.setPresenter(this);
    disposables = new CompositeDisposable();
  }


  /**
   * check if subscription is unsubscribed
   *
   * @param gSubs    user subscriptions
   * @param purchase purchase
   */
  public void verifyUnsubscribed(List<GSubscription> gSubs, Purchase purchase) {
    // A null purchase is ignored, so nothing is verified and the view gets no callback.
    if (purchase != null) {
      boolean subscribed = false;
      // The scan does not stop at a match; any subscription whose external id equals the order id
      // marks the purchase subscribed. An empty list leaves subscribed false, so the purchase goes
      // to verification.
      for (GSubscription gSub : gSubs) {
        if (purchase.getOrderId().equals(gSub.getExternalSubscriptionId())) {
          subscribed = true;
        }
      }
      if (!subscribed) {
        verifyPurchase3(new PurchaseData(purchase), purchase);
      }
    }
  }

  /**
   * verify purchase
   *
   * @param data     purchase data
   * @param purchase purchase
   */
  public void verifyPurchase3(PurchaseData data, final Purchase purchase) {
    Call<ResponseBody> _request = null;
    // The request body is the PurchaseData's toString output, sent as UTF-8 JSON.
    MediaType JSON = MediaType.get("application/json; charset=utf-8");
    RequestBody verifyBody = RequestBody.create(JSON, data.toString());
    _request = GaydarApp.getSearchApi().verifyPurchase(verifyBody);
    // If the API returns no Call, nothing is sent and the view is not told.
    if (_request != null) {
      _request.enqueue(new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          // A null response produces no callback; otherwise each response yields exactly one
          // onPurchaseVerified.
          if (response != null) {
            AppLog.debug("verifyPurchase.onResponse: %s - isSuccessful %s", response.code(),
                response.isSuccessful());
            // Both checks must pass. A 204 is successful to Retrofit but is not 200, so it is
            // reported as false, as are 4xx and 5xx codes.
            if (response.code() == 200 && response.isSuccessful()) {
              view.onPurchaseVerified(purchase, true);
            } else {
              view.onPurchaseVerified(purchase, false);
            }
          }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
          // Network or conversion failures also report false to the view.
          t.printStackTrace();
          view.onPurchaseVerified(purchase, false);
        }
      });
    }
  }

  @Override
  public void checkPurchase(Purchase purchase) {
    // Loads the user's current subscriptions first, so that a purchase already recorded on the
    // server is not verified again.
    Observable<GSubscriptionsHTTP> _request = GaydarApp.getSearchApi().getSubscriptions();
    if (_request != null) {
      _request.subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .retryWhen(new RetryWithDelay(16, 1000))
          .subscribe(
              new Observer<GSubscriptionsHTTP>() {
                public void onSubscribe(Disposable d) {
                  disposables.add(d);
                }

                void handleSubscriptions(GSubscriptionsHTTP response) {
                  // A non-empty list is searched for this order id. When Utils.isEmpty reports the
                  // list empty there is nothing to match, so the purchase is verified directly.
                  if (!Utils.isEmpty(response.getSubscriptions())) {
                    verifyUnsubscribed(response.getSubscriptions(), purchase);
                  } else {
                    verifyPurchase3(new PurchaseData(purchase), purchase);
                  }
                }

                @Override
                public void onNext(GSubscriptionsHTTP response) {
                  handleSubscriptions(response);
                }

                @Override
                public void onError(Throwable t) {
                  // Only this request keeps a record of failure: once retryWhen passes the error
                  // on, the purchase's original JSON and signature are saved through ContextData.
                  t.printStackTrace();
                  ContextData.saveBillingFailedPurchase(purchase.getOriginalJson(), purchase.getSignature());
                }

                @Override
                public void onComplete() {
                }
              });
    }
  }

  @Override
  public void getFeatures() {
    AppLog.debug("getFeatures");
    Observable<FeaturesHTTP> _request = GaydarApp.getPaymentApi().getFeatures();
    if (_request != null) {
      _request.subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .retryWhen(new RetryWithDelay(16, 1000))
          .subscribe(
              new Observer<FeaturesHTTP>() {
                @Override
                public void onSubscribe(Disposable d) {
                  // Unlike the other observers, this one checks for a null disposable or container
                  // before adding.
                  if (d != null && disposables != null) {
                    disposables.add(d);
                  }
                }

                public void handleFeatures(FeaturesHTTP featuresHTTP) {
                  // A null or empty response leaves the saved features unchanged.
                  if (featuresHTTP != null && !featuresHTTP.isEmpty()) {
                    ContextData.saveFeatures(featuresHTTP.getFeatures());
                  }
                }

                @Override
                public void onError(Throwable t) {
                  t.printStackTrace();
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(FeaturesHTTP response) {
                  handleFeatures(response);
                }
              });
    }
  }

  @Override
  public void getMembershipInfo() {
    Observable<MembershipInfo> _request = GaydarApp.getSearchApi().getMembershipInfo();
    if (_request != null) {
      AppLog.debug("getMembershipInfo");
      _request.subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .retryWhen(new RetryWithDelay(16, 1000))
          .subscribe(
              new Observer<MembershipInfo>() {
                public void onSubscribe(Disposable d) {
                  disposables.add(d);
                }

                public void handleMembershipInfo(MembershipInfo membershipInfo) {
                  view.onMembershipInfo(membershipInfo);
                }

                @Override
                public void onNext(MembershipInfo membershipInfo) {
                  handleMembershipInfo(membershipInfo);
                }

                @Override
                public void onError(Throwable t) {
                  t.printStackTrace();
                }

                @Override
                public void onComplete() {
                }
              });
    }
  }


  @Override
  public void getSubscriptionPackages() {
    Observable<List<SubscriptionPackage>> _request =
        GaydarApp.getSearchApi().getSubscriptionPackages();
    if (_request != null) {
      AppLog.debug("getSubscriptionPackages");
      _request.subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .retryWhen(new RetryWithDelay(16, 1000))
          .subscribe(
              new Observer<List<SubscriptionPackage>>() {
                public void onSubscribe(Disposable d) {
                  disposables.add(d);
                }

                public void handleSubscriptionPackages(List<SubscriptionPackage> subscriptions) {
                  // Packages are stored app-wide in GaydarApp rather than handed to the view.
                  GaydarApp.setPurchaseItems(subscriptions);
                }

                @Override
                public void onNext(List<SubscriptionPackage> subscriptions) {
                  handleSubscriptionPackages(subscriptions);
                }

                @Override
                public void onError(Throwable t) {
                  t.printStackTrace();
                }

                @Override
                public void onComplete() {
                  // The view hears only on completion, after onNext has stored the list. If the
                  // request fails, onSubscriptionsLoaded is never called.
                  view.onSubscriptionsLoaded();
                }
              });
    }
  }

  @Override
  public void dispose() {
    // clear disposes every held subscription but, unlike CompositeDisposable.dispose, keeps the
    // container usable, so requests can be started again. The enqueued verification call is not
    // affected.
    disposables.clear();
  }

}
