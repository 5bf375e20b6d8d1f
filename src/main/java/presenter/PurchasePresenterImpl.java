/*
 * Posts a purchase receipt for server verification and refreshes the stored feature list.
 * verifyCalbeDex sends the PurchaseData as JSON through an enqueued call. It then hands the
 * Purchase back to the view with a true or false verdict. getFeatures runs an RxJava request on
 * the io scheduler and saves a non-empty answer through ContextData on the main thread. The
 * presenter binds itself to the view on construction.
 */
package presenter;

import com.android.billingclient.api.Purchase;

import billing.PurchaseData;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.models.FeaturesHTTP;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Sends a micro-payment receipt to the billing server and reloads the features; only the server's
 * answer decides whether the purchase counts.
 */
public class PurchasePresenterImpl implements PurchasePresenter {

    private final PurchaseView view;
    /**
     * Holds the feature-load subscription.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public PurchasePresenterImpl(PurchaseView view) {
        this.view = view;
        view.bindPresenter(this);
    }

    @Override
    public void getFeatures() {
        Observable<FeaturesHTTP> features = GaydarApp.getPaymentApi().getFeatures();
        // No stream means no request, and the saved features stay as they are.
        if (features == null) {
            return;
        }
        disposables.add(features.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // An empty answer is ignored, so the features saved earlier are kept rather
                    // than wiped.
                    if (response != null && !response.isEmpty()) {
                        ContextData.saveFeatures(response.getFeatures());
                    }
                }, Throwable::printStackTrace));
    }

    /**
     * Verified only on a 200 answer; any other answer or a failed call reports false.
     */
    @Override
    public void verifyCalbeDex(PurchaseData purchaseData, Purchase purchase) {
        // The body is PurchaseData's string form; the Purchase object is not sent, only passed
        // back to the view.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), purchaseData.toString());
        Call<ResponseBody> call = GaydarApp.getSearchApi().verifyCalbeDex(body);
        if (call == null) {
            // Without a call the view is never told, so onPurchaseVerified does not arrive for
            // this purchase.
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("verifyCalbeDex.onResponse: %s", response.code());
                // Both checks must pass: a 200 verifies, while a 204 reports false even though it
                // counts as successful.
                view.onPurchaseVerified(purchase, response.code() == 200 && response.isSuccessful());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                view.onPurchaseVerified(purchase, false);
            }
        });
    }
}
