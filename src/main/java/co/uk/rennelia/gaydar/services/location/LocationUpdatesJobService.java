/*
 * Runs the location upload scheduled by LocationUpdatesBroadcastReceiver. onStartJob creates the
 * shared CompositeDisposable and passes the "lat" and "lon" extras to updateTempLocation3. That
 * method subscribes to the update request on an IO thread, hands each response to the hotspot
 * helper on the main thread, and calls jobFinished on completion. Because the work is
 * asynchronous, onStartJob returns true, and onStopJob clears the subscriptions.
 */
package co.uk.rennelia.gaydar.services.location;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

import logging.AppLog;

import androidx.work.Configuration;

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

public class LocationUpdatesJobService extends JobService {

	/**
	 * Static and shared across instances. onStartJob creates it before any subscription adds to
	 * it.
	 */
	private static CompositeDisposable disposable;

	public LocationUpdatesJobService() {
		new Configuration.Builder().setJobSchedulerJobIdRange(1000, 2000);
	}

	public void updateTempLocation3(final JobParameters params, final double lat, final double lon) {
		AppLog.debug("updateTempLocation");
		Observable<LocationUpdateHTTP> locationObservable = GaydarApp.getMediaApi().updateTempLocation(lat, lon);
		if (locationObservable != null) {
			// Drops an earlier request's subscription before subscribing again.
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
						// Passing false tells JobScheduler the work is done and needs no reschedule.
						jobFinished(params, false);
					}

					@Override public void onError(Throwable e) {
						e.printStackTrace();
					}
				});
		}
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		disposable = new CompositeDisposable();
		PersistableBundle persistableBundle = params.getExtras();
		if (persistableBundle != null)
			updateTempLocation3(params, persistableBundle.getDouble("lat", 0d), persistableBundle.getDouble("lon", 0d));
		// True tells JobScheduler the job keeps running on other threads until jobFinished is
		// called.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.clear();
		}
		// False asks JobScheduler not to reschedule a job it has stopped.
		return false;
	}
}
