/*
 * Sends the hotspot screen's two requests through GaydarApp's location API and reports back to the
 * view. The list is requested through an RxJava Observable that is held in a CompositeDisposable,
 * which is why dispose can stop it. A suggestion is sent as a JSON body on a Retrofit Call, and
 * its outcome becomes a toast. The constructor registers itself with the view, so the view holds
 * the presenter from the moment the presenter exists.
 */
package presenter;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.StudentHotspotsHTTP;

import common.RetryWithDelay;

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
 * Server side of the hotspots screen: the hotspot list (GET locations/Hotspots) and suggestions
 * (POST locations/SuggestedHotspot?platform=Android).
 */
public class HotspotPresenterImpl implements HotspotPresenter {

    private final HotspotsView view;
    /**
     * Holds only the hotspot list subscription; the suggestion Call is never added here, so
     * dispose does not cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public HotspotPresenterImpl(HotspotsView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void getStudentHotspots() {
        Observable<StudentHotspotsHTTP> hotspots = GaydarApp.getLocationApi().getStudentHotspots();
        // If the API hands back no Observable, no request is made and the view is not called.
        if (hotspots == null) {
            return;
        }
        // The network work runs on the io scheduler and the result arrives on the main thread,
        // where the view can be touched. A null list from the server is replaced with an empty
        // one, so the view always gets a list. Errors are handed to RetryWithDelay; any error that
        // still reaches the subscriber is only printed.
        disposables.add(hotspots.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(16, 1000L))
                .subscribe(response -> view.showStudentHotspots(response.getStudentHotspots() != null
                        ? response.getStudentHotspots() : new ArrayList<>()), Throwable::printStackTrace));
    }

    @Override
    public void dispose() {
        // clear disposes the current subscriptions but leaves the composite usable, so
        // getStudentHotspots can be called again later.
        disposables.clear();
    }

    @Override
    public void suggestNewHotspot(double lat, double lng, String address, String type, String startDate, String endDate, String details) {
        JsonObject suggestion = new JsonObject();
        // Property names are the keys the server reads. The dates are passed through as given,
        // which is empty strings for types other than event.
        suggestion.addProperty("Latitude", lat);
        suggestion.addProperty("Longitude", lng);
        suggestion.addProperty("Address", address);
        suggestion.addProperty("Type", type);
        suggestion.addProperty("StartDate", startDate);
        suggestion.addProperty("EndDate", endDate);
        suggestion.addProperty("Details", details);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), suggestion.toString());
        Call<ResponseBody> call = GaydarApp.getLocationApi().suggestNewHotspot(body);
        // A null Call means nothing is sent and no toast appears.
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("suggestNewHotspot.onResponse: %s", response.code());
                // Any non-2xx code gets the same failure toast that a network error gets in
                // onFailure.
                view.showToast(response.isSuccessful() ? R.string.action_success : R.string.action_operation_failed);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                view.showToast(R.string.action_operation_failed);
            }
        });
    }
}
