/*
 * Turns a location-update broadcast into background work. When the intent carries the expected
 * action and a LocationResult, the last fix's latitude and longitude are copied into a
 * PersistableBundle under "lat" and "lon", the keys LocationUpdatesJobService reads back. A job
 * for that service is then scheduled to run once any network is available.
 */
package co.uk.rennelia.gaydar.services.location;

import logging.AppLog;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.PersistableBundle;

import com.google.android.gms.location.LocationResult;

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			// Other actions are ignored, and extractResult returns null when the intent holds no
			// location result, so such broadcasts schedule nothing.
			if ("co.uk.rennelia.gaydar.services.location.LocationUpdatesBroadcastReceiver.action.PROCESS_UPDATES"
					.equals(action)) {
				try {
					LocationResult result = LocationResult.extractResult(intent);
					if (result != null) {
						final Location location = result.getLastLocation();
						AppLog.info("onReceive: %s", location);
						final int SDK_INT = android.os.Build.VERSION.SDK_INT;
						JobScheduler jobScheduler =
								(JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
						PersistableBundle persistableBundle = new PersistableBundle();
						persistableBundle.putDouble("lat", location.getLatitude());
						persistableBundle.putDouble("lon", location.getLongitude());

						// Because the job ID is fixed, a newer schedule replaces a job with the
						// same ID that is still pending.
						JobInfo.Builder builder = new JobInfo.Builder(5371,
								new ComponentName(context, LocationUpdatesJobService.class));
						builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
						// Continue job during app switches on API 28+
						if (SDK_INT >= Build.VERSION_CODES.P) {
							builder.setImportantWhileForeground(true);
						}
						builder.setExtras(persistableBundle);

						if (jobScheduler != null)
							jobScheduler.schedule(builder.build());
					}
				} catch (Exception e) {
					// Any failure while extracting or scheduling is printed and swallowed, so the
					// receiver returns normally.
					e.printStackTrace();
				}
			}
		}
	}
}
