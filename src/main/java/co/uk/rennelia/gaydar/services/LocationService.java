/*
 * Runs a started foreground service that keeps the device location flowing to the rest of the app.
 * It builds a fused location request from the configured GPS interval and checks the device
 * location settings against it. It then registers for updates on both a callback and a broadcast
 * PendingIntent. Each fix, whether the cached last location, a fused result or a LocationTracker
 * fallback fix, goes through setCurrentLocation, which filters by distance from a reference
 * location and publishes to the app's location stream. When settings are inadequate it launches
 * the system resolution over MainActivity or offers the app settings screen. Static flags let
 * other code ask whether the service exists and is currently locating.
 */
package co.uk.rennelia.gaydar.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.services.location.LocationUpdatesBroadcastReceiver;
import co.uk.rennelia.gaydar.utils.Utils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import events.ChatEventBus;
import events.LocationStream;

import androidx.core.content.ContextCompat;

import java.util.concurrent.TimeUnit;

import location.LocationTracker;

import logging.AppLog;

public class LocationService extends Service {

    /**
     * Shared by all instances and kept between runs; the default is 300000 ms, and
     * createLocationRequest overwrites it from the GPS interval unless that interval is -1.
     */
    public  static long locationInterval = 5 * 60 * 1000;
    /**
     * Half of locationInterval, so 150000 ms by default; recalculated together with it.
     */
    public static long fastestInterval = 5 * 60 * 1000 / 2;
    /**
     * Set once a fused or cached fix arrives and cleared only when a fused update registration is
     * removed, so it tracks whether fused updates have produced data.
     */
    private static boolean lastLocationKnown;
    /**
     * Set when the system resolution dialog is launched; while true it holds back the fallback
     * tracker and the enable-GPS prompt. Only onCreate and onDestroy clear it.
     */
    private static boolean resolvingSettings;
    /**
     * True while the LocationTracker fallback is running and delivering fixes.
     */
    private static boolean gpsActive;
    /**
     * Assigned in onCreate and cleared in onDestroy, so it reflects whether a service object
     * currently exists.
     */
    private static LocationService instance;
    private Context appContext;
    private FusedLocationProviderClient fusedClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback fusedCallback;
    /**
     * The no-argument Handler binds to the looper of the thread creating the service, so posted
     * prompts and retries run on that thread.
     */
    private Handler gpsHandler = new Handler();
    private Handler retryHandler = new Handler();
    /**
     * Reference point for the distance filter in setCurrentLocation; replaced with a blank
     * Location to force the next fix to be measured afresh.
     */
    private Location lastLocation = new Location("");
    /**
     * Minutes between updates, or -1, which keeps the previous intervals and stops remote updates
     * in saveNewLocation.
     */
    private Integer gpsInterval = Utils.defaultGpsInterval;
    private boolean shareLocation = false;
    /**
     * Per-instance, so each new service object reports its first saved fix as the first one.
     */
    private boolean located = false;

    private LocationTracker locationProvider;
    private LocationTracker.LocationResultCallback locationListener;

    /**
     * True if either the fused provider has delivered a fix since its updates were last removed,
     * or the fallback tracker is active; onTaskRemoved uses it to decide whether to restart.
     */
    public static boolean isLocating() {
        return lastLocationKnown || gpsActive;
    }

    public static boolean isRunning() {
        return instance != null;
    }

    public static boolean isResolvingSettings() {
        return resolvingSettings;
    }

    /**
     * Any one of fine, coarse or background location counts, as in the checks before each request.
     */
    public static boolean hasLocationPermission() {
        // Uses the application object rather than a service instance, so this works even when the
        // service is not running.
        Context context = GaydarApp.getInstance();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the device has the GPS or the network location provider switched on.
     */
    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) GaydarApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as disabled.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug("onCreate");
        appContext = getApplicationContext();
        resolvingSettings = false;
        instance = this;
        // The interval is read before the fallback listener and fused request are built, because
        // both derive their timing from it.
        gpsInterval = GaydarApp.getDefaultLocationSetting().getGpsInterval();
        lastLocation = new Location("");
        // The fallback listener is built first; setupLocationClients then creates the fused
        // request, which immediately fetches the last known location.
        initLocationHandler(appContext);
        setupLocationClients();
    }

    @Override
    public void onDestroy() {
        AppLog.debug("onDestroy!");
        // Stops both update paths before the static instance is cleared, so isRunning turns false
        // only after the teardown.
        shutdown();
        resolvingSettings = false;
        instance = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Re-read on every start so an UPDATE_GPS_SETTING intent rebuilds the request with the
        // latest value.
        gpsInterval = GaydarApp.getDefaultLocationSetting().getGpsInterval();
        AppLog.debug("onStartCommand: GPSInterval %s", gpsInterval);
        // This action comes from the Stop button on the foreground notification built in
        // startForegroundNotification.
        if (intent != null && "STOP_LOCATION_SERVICE".equals(intent.getAction())) {
            shutdown();
        }
        else {
            try {
                // The service enters the foreground before any location work, so it keeps running
                // while requests are set up.
                startForegroundNotification();
                processIntent(intent);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // START_STICKY lets the system recreate the service with a null intent; processIntent
        // treats null as a plain start and resets the reference location.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        // The restart is scheduled only when background GPS is allowed and something is actually
        // locating; otherwise removing the task ends all tracking.
        if (GaydarApp.getDefaultLocationSetting().isGpsInBackground() && isLocating()) {
            AppLog.info("onTaskRemoved: GPS In Background Enabled!");
            Intent restartServiceIntent = new Intent(getApplicationContext(), getClass());
            restartServiceIntent.setPackage(getPackageName());

            PendingIntent restartServicePendingIntent;
            // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // added there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
            else {
                restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // Fires 100 ms after the task is removed and starts the service again through onCreate
            // and onStartCommand; ELAPSED_REALTIME does not wake a sleeping device.
            alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 100, restartServicePendingIntent);
        }
        else {
            AppLog.info("onTaskRemoved: stopping service");
            shutdown();
        }
        super.onTaskRemoved(intent);
    }

    /**
     * Precondition for the settings check in processIntent: settingsRequest must be built from the
     * current locationRequest. createLocationRequest assigns locationRequest before calling here,
     * so the null branch cannot loop back into it.
     */
    protected void checkLocationSettings() {
        if (locationRequest == null) {
            createLocationRequest();
        }
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();

        // Every rebuild of the request therefore also fetches the cached last location, which can
        // publish a fix before live updates start.
        requestLastLocation();
    }

    protected void processIntent(Intent intent) {
        // With no location permission of any kind, the service asks MainActivity to request it if
        // that activity exists, and otherwise does nothing; no updates are registered either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (MainActivity.isInstanceAvailable()) {
                MainActivity.getInstance().checkLocationPermission();
                return;
            }
            return;
        }
        // Reset the reference location unless only the GPS status changed
        if (intent == null || !"co.uk.rennelia.gaydar.GPS_STATUS_CHANGED".equals(intent.getAction())) {
            lastLocation = new Location("");
        }
        // One-shot flag, consumed by the next saveNewLocation, which then posts a chat refresh.
        if (intent != null && "co.uk.rennelia.gaydar.SHARE_LOCATION".equals(intent.getAction())) {
            shareLocation = true;
        }
        // Rebuilding here also rebuilds settingsRequest, so the settings check below uses the new
        // interval.
        if (intent != null && "co.uk.rennelia.gaydar.UPDATE_GPS_SETTING".equals(intent.getAction())) {
            createLocationRequest();
        }
        if (settingsRequest == null) {
            checkLocationSettings();
        }
        // On success, updates start in onSettingsSatisfied; on failure, handleSettingsFailure
        // picks a resolution path based on the status code.
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(this::onSettingsSatisfied)
                .addOnFailureListener(this::handleSettingsFailure);
    }

    public void startForegroundNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent;

        // Android 12 requires an explicit mutability flag; older versions update any existing
        // intent in place instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Notification channels exist only from Android O; IMPORTANCE_NONE keeps this channel from
        // alerting the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "gaydar.foreground";
            String channelTitle = "Gaydar Foreground Location";

            NotificationChannel channel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_NONE);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }

        // Tapping Stop sends STOP_LOCATION_SERVICE back to this service, which onStartCommand
        // routes to shutdown.
        Intent stopSelf = new Intent(this, LocationService.class);
        stopSelf.setAction("STOP_LOCATION_SERVICE");
        PendingIntent stopPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_CANCEL_CURRENT replaces any earlier stop PendingIntent with a fresh one each
            // time the notification is rebuilt.
            int stopFlags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            stopPendingIntent = PendingIntent.getService(this, 0, stopSelf, stopFlags);
        } else {
            stopPendingIntent = PendingIntent.getService(this, 0, stopSelf, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // Build Notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "gaydar.foreground");
        NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.ic_close, getString(R.string.action_stop), stopPendingIntent);

        Notification notification = builder
                .setOngoing(true)
                .setContentTitle(getText(R.string.foreground_notification_title))
                .setContentText(getText(R.string.foreground_notification_message))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent)
                .addAction(action)
                .build();

        // Notification ID cannot be 0.
        startForeground(65371, notification);
    }

    protected void createLocationRequest() {
        // Example: a 10-minute interval gives locationInterval 600000 ms and fastestInterval
        // 300000 ms; -1 keeps whatever values the static fields already hold.
        if (gpsInterval != -1) {
            locationInterval = TimeUnit.MINUTES.toMillis(gpsInterval);
            fastestInterval = locationInterval / 2;
        }
        locationRequest = new LocationRequest();
        AppLog.debug("LocationRequest:GPS Interval 1: " + locationInterval + " Interval 2: " + fastestInterval);
        locationRequest.setInterval(locationInterval);
        locationRequest.setFastestInterval(fastestInterval);
        // The fused provider then reports only after the device has moved at least 500 m.
        locationRequest.setSmallestDisplacement(500.0f);
        locationRequest.setPriority(102);
        // Rebuilds settingsRequest so the next settings check matches this request, and triggers a
        // last-location fetch.
        checkLocationSettings();
    }

    protected void setupLocationClients() {
        AppLog.debug("initLocationService");
        fusedClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        // Fused results take over from the fallback tracker: each one stops LocationTracker and
        // then goes through the same distance filter as every other source.
        fusedCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                stopLocationTracking();
                if (!lastLocationKnown) {
                    lastLocationKnown = true;
                }

                // This local name shadows the reference-location field; only the newest fix in the
                // batch is used.
                Location lastLocation = locationResult.getLastLocation();
                setCurrentLocation(lastLocation);
            }
        };
        // Called after fusedClient is assigned, so the last-location fetch this triggers uses the
        // client just created.
        createLocationRequest();
    }

    private void onSettingsSatisfied(LocationSettingsResponse locationSettingsResponse) {
        AppLog.verbose("All location settings are satisfied.");
        startLocationUpdates();
    }

    private void handleSettingsFailure(Exception e) {
        // The status code chooses the path: RESOLUTION_REQUIRED shows the system fix-up dialog,
        // SETTINGS_CHANGE_UNAVAILABLE sends the user to app settings, and any other code is
        // ignored.
        ApiException apiException = (ApiException) e;
        int errorCode = apiException.getStatusCode();

        switch (errorCode) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                AppLog.verbose("Location settings are not satisfied. Attempting to upgrade location settings ");
                try {
                    // The resolution dialog needs an activity to host it; without MainActivity
                    // nothing is shown and resolvingSettings stays false.
                    if (MainActivity.isInstanceAvailable()) {
                        if (e instanceof ResolvableApiException) {
                            ((ResolvableApiException) e).startResolutionForResult(MainActivity.getInstance(), 18);
                            // Set only after the dialog launches successfully, so a failed launch
                            // does not suppress the fallback tracker.
                            resolvingSettings = true;
                        }
                        else e.printStackTrace();
                    }
                }
                catch (IntentSender.SendIntentException sie) {
                    AppLog.verbose("PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Does nothing if no activity is available to host the dialog.
                showGpsDialog();
                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                AppLog.debug(errorMessage);
        }
    }

    private void onLastLocation(Task<Location> task) {
        // A failed task or an empty cache only logs a warning; no fallback is started from this
        // path.
        if (task.isSuccessful() && task.getResult() != null) {
            Location mCurrentLocation = task.getResult();

            if (mCurrentLocation == null) {
                if (!resolvingSettings) {
                    startGpsLocation();
                }
                return;
            }

            AppLog.debug("getLastLocation: %s", mCurrentLocation.toString());
            // A cached fix goes through the same distance filter as live ones, so it is published
            // and becomes the reference point.
            setCurrentLocation(mCurrentLocation);
            if (!lastLocationKnown) {
                lastLocationKnown = true;
            }
        }
        else
            AppLog.warn("getLastLocation: Failed to get location.");
    }

    /**
     * Distance from the reference decides what happens. Example: a fix 120 m away is saved with a
     * remote update; one 20 m away is saved locally only; one exactly 0 m away is dropped and the
     * reference is kept. Every saved fix becomes the new reference, so small moves measured
     * against it do not add up into a remote update.
     */
    public void setCurrentLocation(Location location) {
        if (location != null) {
            if (lastLocation != null) {
                float dif = lastLocation.distanceTo(location);
                AppLog.debug("setCurrentLocation: %s , %s - location_dif: %s", location.getLatitude(), location.getLongitude(), dif);
                if (dif != 0.0f) {
                    if (dif >= 50.0f) {
                        AppLog.debug("setCurrentLocation: saving new location...");
                        saveNewLocation(location, true);
                    }
                    else if (dif >= 5.0f || dif != 0.0f) {
                        saveNewLocation(location, false);
                    }
                    lastLocation = location;
                }
            }
            else {
                // With no reference to compare against, the fix is treated as a significant move.
                saveNewLocation(location, true);
            }
        }
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        // The flag is recorded even when there is no activity to open the settings from.
        ContextData.setSettingsOpened(true);
        if (GaydarApp.getCurrentActivity() == null) {
            return;
        }

        Intent activityIntent = new Intent();
        activityIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the system app-details screen for this package, where the user can change the
        // location permission.
        Uri uri = Uri.fromParts("package", "co.uk.rennelia.gaydar", null);
        activityIntent.setData(uri);
        // Started from the service context, so a new task is required
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activityIntent);
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private static void onStartUpdatesRemoved(Task<Void> task) {
        // Completion listener runs on success or failure, so tracking counts as stopped either
        // way.
        lastLocationKnown = false;
    }

    private static void onCallbackUpdatesRemoved(Task<Void> task) {
        lastLocationKnown = false;
    }

    private void saveNewLocation(Location location, boolean updateRemote) {
        AppLog.debug("saveNewLocation: %s - updateRemote: %s", location.toString(), updateRemote);
        // The first fix since the service started: the grids searched without it.
        boolean first = !located;
        located = true;
        // With an interval of -1, fixes are still published but never ask for a remote update,
        // whatever the distance filter decided.
        if (gpsInterval == -1) {
            GaydarApp.getLocationSource().publish(new LocationStream.LocationUpdate(location, first, false));
        }
        else {
            GaydarApp.getLocationSource().publish(new LocationStream.LocationUpdate(location, first, updateRemote));
        }

        if (shareLocation) {
            shareLocation = false;
            GaydarApp.getChatEventBus().post(new ChatEventBus.RefreshEvent());
        }
    }

    /**
     * Order: the fallback tracker and its pending prompts stop first, then both fused
     * registrations are removed, and only then does the service stop itself.
     */
    private void shutdown() {
        stopLocationTracking();
        removeCallbackUpdates();
        removePendingUpdates();
        stopSelf();
    }

    private PendingIntent getUpdatesPendingIntent() {
        // Uses the same action and request code as the registration so that removePendingUpdates
        // finds and cancels this registration rather than a new one.
        Intent intent = new Intent(getApplicationContext(), LocationUpdatesBroadcastReceiver.class);
        intent.setAction("co.uk.rennelia.gaydar.services.location.LocationUpdatesBroadcastReceiver.action.PROCESS_UPDATES");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_MUTABLE is required on Android 12+ here because the fused provider adds the
            // location results to the broadcast intent.
            return PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
        return PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void requestLastLocation() {
        try {
            // Same permission gate as processIntent, repeated because this is also reached from
            // onCreate before any intent is processed.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (MainActivity.isInstanceAvailable()) {
                    MainActivity.getInstance().checkLocationPermission();
                    return;
                }
                return;
            }
            if (fusedClient == null) {
                fusedClient = LocationServices.getFusedLocationProviderClient(this);
            }
            // The result is delivered asynchronously to onLastLocation on the main thread.
            fusedClient.getLastLocation().addOnCompleteListener(this::onLastLocation);
        }
        catch (SecurityException e) {
            //The user had granted previously the access but now has disabled it
            AppLog.error(e, "getLastLocation: Lost location permission.");
        }
    }

    private void initLocationHandler(final Context context) {
        locationListener =  new LocationTracker.LocationResultCallback() {

            // Prompts only when every condition holds: asking is enabled, no settings resolution
            // is in progress, MainActivity exists and is not already showing its dialog, the map
            // is visible, and an activity is current.
            private static void askToEnableGps() {
                boolean canAskForGPS = GaydarApp.getDefaultLocationSetting().isAskForGPS();
                AppLog.verbose("canAskForGPS: %s", canAskForGPS);
                if (!canAskForGPS || resolvingSettings || !MainActivity.isInstanceAvailable() || MainActivity.getInstance().isLocationDialogShowing() || !GaydarApp.getMapVisible() || !GaydarApp.hasCurrentActivity()) {
                    return;
                }

                MainActivity.getInstance().showLocationDialog();
            }

            private void restartTracking(Context context) {
                // gpsActive reflects whether the tracker accepted the restart.
                gpsActive = locationProvider.start(context, locationListener);
            }

            @Override
            public void onLocationResult(Location location) {
                if (!gpsActive) {
                    gpsActive = true;
                }
                AppLog.debug("LocationHandler.gotLocation: %s", location.toString());
                setCurrentLocation(location);
            }

            @Override
            public void onNoLocation() {
                // No fix from the fallback: after 5 s the user may be asked to enable GPS, and
                // after LocationTracker.updateInterval tracking is retried. Both are skipped while
                // a settings resolution is pending or when MainActivity is absent.
                gpsActive = false;
                if (!resolvingSettings) {
                    AppLog.debug("LocationHandler.gpsDisabled: Enable GPS Please!");
                    if (MainActivity.isInstanceAvailable()) {
                        if (gpsHandler == null) {
                            gpsHandler = new Handler();
                        }
                        gpsHandler.postDelayed(()-> askToEnableGps(), 5000L);

                        if (locationProvider != null && locationListener != null) {
                            if (retryHandler == null)
                                retryHandler = new Handler();

                            // Keeps retrying on each failure until a fix arrives or
                            // stopLocationTracking clears the handler.
                            retryHandler.postDelayed(() -> restartTracking(context), LocationTracker.updateInterval);
                        }
                    }
                }
            }
        };
        locationProvider = new LocationTracker();

        if (gpsInterval != -1) {
            // Sets a static value shared with LocationTracker; for example, 10 minutes becomes
            // 600000 ms. With -1 the tracker keeps its previous interval.
            LocationTracker.setUpdateInterval(TimeUnit.MINUTES.toMillis(gpsInterval));
        }
    }

    public void showGpsDialog() {
        if (!GaydarApp.isActivityAvailable()) {
            return;
        }

        // A dialog needs an activity window, which is why the check above returns early without
        // one.
        AlertDialog.Builder builder = new AlertDialog.Builder(GaydarApp.getCurrentActivity());
        builder.setMessage(R.string.gps_permission_explanation_2)
                .setPositiveButton(R.string.action_settings, (DialogInterface.OnClickListener) (dialog, which) -> openAppSettings(dialog, which))
                .setNegativeButton(getText(R.string.action_cancel),(DialogInterface.OnClickListener) (dialog, which) -> cancelDialog(dialog, which));

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void startGpsLocation() {
        // Rebuilds the listener if it is missing so that start always receives a callback.
        if (locationProvider == null || locationListener == null)
            initLocationHandler(appContext);

        gpsActive = locationProvider.start(appContext, locationListener);
    }

    protected void startLocationUpdates() {
        try {
            AppLog.debug("startLocationUpdates: starting...checkSelfPermission");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (MainActivity.isInstanceAvailable()) {
                    MainActivity.getInstance().checkLocationPermission();
                    return;
                }
                return;
            }

            AppLog.debug("startLocationUpdates: permission granted, starting...");
            // Callback updates run on the calling thread's looper, so this has to be called from a
            // thread that has one, such as the main thread.
            fusedClient.requestLocationUpdates(locationRequest, fusedCallback, Looper.myLooper());

            // Updates are also delivered to the broadcast receiver
            fusedClient.requestLocationUpdates(locationRequest, getUpdatesPendingIntent());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void removePendingUpdates() {
        try {
            // The PendingIntent is rebuilt with the same identity as the one registered, which is
            // what lets the fused client match and remove it.
            fusedClient.removeLocationUpdates(getUpdatesPendingIntent()).addOnCompleteListener(LocationService::onStartUpdatesRemoved);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLocationTracking() {
        // The tracker is stopped only if it was started, but the pending prompt and retry
        // callbacks are always cancelled so a stale retry cannot restart it.
        if (locationProvider != null && gpsActive) {
            locationProvider.stop();
        }

        if (gpsHandler != null) {
            gpsHandler.removeCallbacksAndMessages(null);
        }

        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }

        // Cleared unconditionally, so isLocating then depends on the fused state alone.
        gpsActive = false;
    }

    protected void removeCallbackUpdates() {
        try {
            // Exceptions are logged and swallowed so shutdown continues to stopSelf even if
            // removal fails.
            fusedClient.removeLocationUpdates(fusedCallback).addOnCompleteListener(LocationService::onCallbackUpdatesRemoved);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
