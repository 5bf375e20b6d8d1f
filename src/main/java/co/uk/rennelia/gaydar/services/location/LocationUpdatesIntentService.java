/*
 * Sends a location to the server from an IntentService worker thread. For the consume action,
 * onHandleIntent reads the "lat" and "lon" extras, creates the shared CompositeDisposable and
 * calls updateTempLocation2. That method subscribes to the update request on an IO thread and
 * hands each response to the hotspot helper on the main thread. Meanwhile the worker thread blocks
 * on a latch until the request completes or fails, so the intent is not done until the result has
 * been handled. onDestroy clears any subscriptions still held.
 */
package co.uk.rennelia.gaydar.services.location;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

import logging.AppLog;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.models.LocationUpdateHTTP;

import io.reactivex.schedulers.Schedulers;

import vip.hotspot.VipHotspotHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import common.RetryWithDelay;

public class LocationUpdatesIntentService extends IntentService {
	private static final String TAG = LocationUpdatesIntentService.class.getSimpleName();
	/**
	 * Static and shared by every instance. It must be created before updateTempLocation2
	 * subscribes, because onSubscribe adds to it.
	 */
	private static CompositeDisposable disposable;

	public LocationUpdatesIntentService() {
		super(TAG);
	}

	public void updateTempLocation2(final double lat, final double lon) {
		AppLog.debug("updateTempLocation");
		Observable<LocationUpdateHTTP> locationObservable = GaydarApp.getMediaApi().updateTempLocation(lat, lon);
		if (locationObservable != null) {
			final CountDownLatch done = new CountDownLatch(1);
			// Cancels any subscription left from an earlier request before a new one starts.
			if (disposable != null && !disposable.isDisposed()) {
				disposable.clear();
			}
			locationObservable
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWithDelay(16, 1000L))
				.subscribe(new Observer<LocationUpdateHTTP>() {

					@Override public void onSubscribe(Disposable d) {
						disposable.add(d);
					}

					public void handleResponse(LocationUpdateHTTP response) {
						VipHotspotHelper.handleLocationRefresh(getApplicationContext(), lat, lon, response);
					}

					@Override public void onNext(LocationUpdateHTTP response) {
						handleResponse((LocationUpdateHTTP) response);
					}

					@Override public void onComplete() {
						done.countDown();
					}

					@Override public void onError(Throwable e) {
						e.printStackTrace();
						done.countDown();
					}
				});
			// Waits only off the main thread. The callbacks are observed on the main thread, so
			// awaiting there would block the very thread that counts the latch down.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				try {
					done.await();
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the caller can still see the interruption.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (disposable != null && !disposable.isDisposed()) {
			disposable.clear();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("co.uk.rennelia.gaydar.services.location.LocationUpdatesIntentService.action.CONSUME_UPDATES"
					.equals(action)) {
				disposable = new CompositeDisposable();
				// Missing extras default to 0.0 for both coordinates.
				final double lat = intent.getDoubleExtra("lat", 0d);
				final double lon = intent.getDoubleExtra("lon", 0d);
				updateTempLocation2(lat, lon);
				AppLog.info("onHandleIntent.location: %s,%s", lat, lon);
			}
		}
	}
}
