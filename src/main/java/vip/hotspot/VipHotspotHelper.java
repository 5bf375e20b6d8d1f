/*
 * Reacts to the server's reply on whether the device is inside a VIP hotspot.
 * updateCurrentLocation posts coordinates and passes the reply to handleLocationUpdate, which sets
 * the device token and override flag, posts a welcome notification, stores the goodbye message,
 * may open the gift popup, and then calls fetchFeatures. fetchFeatures hands the feature list to
 * handleFeatures, which posts the membership notification and clears the override state once
 * feature 11 is no longer selected. Accepting the gift calls activateLocationGift2, whose reply
 * opens a result dialog and refetches features. State lives in static disposable containers, one
 * shared gift dialog, SharedPreferences keys and static flags on the application class.
 */
package vip.hotspot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.models.Feature;
import co.uk.rennelia.gaydar.models.FeaturesHTTP;
import co.uk.rennelia.gaydar.models.HotspotGift;
import co.uk.rennelia.gaydar.models.HotspotMessage;
import co.uk.rennelia.gaydar.models.LocationUpdateHTTP;
import co.uk.rennelia.gaydar.models.VipNotifications;
import co.uk.rennelia.gaydar.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;


import common.RetryWithDelay;
import co.uk.rennelia.gaydar.utils.ResourceUtils;

public abstract class VipHotspotHelper {

    /**
     * Holds the in-flight features request. fetchFeatures clears it before each new request, so an
     * earlier request and its retries are disposed and cannot deliver a late result.
     */
    private static CompositeDisposable featureSubscriptions;

    /**
     * Plays the same role for location posts: each updateCurrentLocation call disposes the
     * previous request before subscribing.
     */
    private static CompositeDisposable locationSubscriptions;

    /**
     * One gift dialog is shared across calls. Once built, later calls on the same activity only
     * show it again.
     */
    private static AlertDialog alertDialog;

    /**
     * Posts the welcome notification with id 753 after cancelling the membership notification 754,
     * so this path never leaves both showing. Tapping it opens MainActivity over its manifest
     * parent stack, with the coordinates as lat and lon extras.
     */
    private static void showVipNotification(Context context, String title, String text, double lat, double lon) {
        Intent intent = new Intent(context, MainActivity.class);
        // The VipHotspot action is added only when no MainActivity instance exists; otherwise the
        // intent carries no action.
        if (!MainActivity.isInstanceAvailable())
            intent.setAction("VipHotspot");

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
        // extras, so a tap delivers the coordinates from the latest call.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                0, PendingIntent.FLAG_UPDATE_CURRENT);

        // The light blinks 1000 ms on and 5000 ms off. The vibration pattern waits 0 ms, buzzes
        // 100 ms, pauses 200 ms, then buzzes 300 ms. setOnlyAlertOnce stops a repost of id 753
        // from alerting again while it is still shown.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "GAYDAR_CHANNEL")
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setGroup("GAYDAR_CHANNEL").setGroupSummary(true)
                        .setLights(0xFF0288D1, 1000, 5000).setVibrate(new long[]{0, 100, 200, 300})
                        .setContentIntent(resultPendingIntent);
        mBuilder.setColor(ResourceUtils.getColor(context, R.color.primary));

        cancelMembershipNotification(context);

        NotificationManager mNotificationManager = getNotificationManager(context);

        mNotificationManager.notify(753, mBuilder.build());
    }

    /**
     * Work runs on the io scheduler and results arrive on the main thread. Failures are
     * resubscribed through RetryWithDelay and are only logged once it gives up. A null observable
     * means nothing is sent.
     */
    public static void updateCurrentLocation(final Context context, final double lat, final double lon) {
        Timber.d("updateCurrentLocation");
        Observable<LocationUpdateHTTP> obsLocationUpdate = GaydarApp.getLocationApi().updateUserLocation(lat, lon);

        if (obsLocationUpdate != null) {
            // clear() disposes the previous request but leaves the container usable. A null or
            // already disposed container is replaced instead, because a disposed
            // CompositeDisposable would dispose anything added to it.
            if (locationSubscriptions != null && !locationSubscriptions.isDisposed())
                locationSubscriptions.clear();
            else
                locationSubscriptions = new CompositeDisposable();

            obsLocationUpdate.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<LocationUpdateHTTP>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Registered here so that the next call's clear() cancels this
                            // request, including any pending retries.
                            locationSubscriptions.add(disposable);
                        }

                        @Override
                        public void onNext(LocationUpdateHTTP locationUpdateHTTP) {
                            handleLocationUpdate(context, lat, lon, locationUpdateHTTP);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onComplete() {}
                    });
        }
    }

    /**
     * Reloads the feature list with the same dispose-then-subscribe pattern as
     * updateCurrentLocation. A null or empty reply changes nothing.
     */
    public static void fetchFeatures() {
        Timber.d("getFeatures");

        Observable<FeaturesHTTP> observable = GaydarApp.getFeaturesApi().getFeatures();

        if (observable != null) {
            if (featureSubscriptions != null && !featureSubscriptions.isDisposed())
                featureSubscriptions.clear();
            else
                featureSubscriptions = new CompositeDisposable();

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<FeaturesHTTP>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            if (disposable != null && featureSubscriptions != null)
                                featureSubscriptions.add(disposable);
                        }

                        @Override
                        public void onNext(FeaturesHTTP featuresHTTP) {
                            // handleFeatures runs before saveFeatures, so it acts on the reply
                            // while ContextData still holds the previously saved list.
                            if (featuresHTTP != null && !featuresHTTP.isEmpty()) {
                                handleFeatures(featuresHTTP.getFeatures());
                                ContextData.saveFeatures(featuresHTTP.getFeatures());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onComplete() {}
                    });
        }
    }

    /**
     * Asks the server to activate gift featureId for the named hotspot. Only status 200, 404 and
     * 409 open the result dialog, each with its own message; any other status shows nothing. Every
     * response, whatever its status, is followed by fetchFeatures. A transport failure is only
     * logged and does not refetch.
     */
    public static void activateLocationGift2(final Context context, final int featureId, final String name) {
        Timber.d("activateLocationGift: %s - name: %s", featureId, name);

        Call call = GaydarApp.getLocationApi().activateLocationGift(featureId, name);

        if (call != null) {
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    Timber.i("activateLocationGift.onResponse: %s - isSuccessful %s", response.code(), response.isSuccessful());

                    // Retrofit delivers this callback on the Android main thread, which opening a
                    // dialog requires.
                    if (response.code() == 200)
                        showGiftResultDialog(context, name, 200);
                    else if (response.code() == 404)
                        showGiftResultDialog(context, name, 404);
                    else if (response.code() == 409)
                        showGiftResultDialog(context, name, 409);

                    fetchFeatures();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    // False while the VIP hotspot notification is still shown
    private static boolean canShowVipNotification(Context context) {
        boolean canShow = true;

        // getActiveNotifications needs API 23. On older versions the check is skipped and the
        // method always returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager mNotificationManager = getNotificationManager(context);
            StatusBarNotification[] notifications = mNotificationManager.getActiveNotifications();

            for (StatusBarNotification n: notifications)
                if (n.getId() == 753)
                    canShow = false;
        }

        return canShow;
    }


    /**
     * Removes notification 754, the one posted by showMembershipNotification.
     */
    private static void cancelMembershipNotification(Context context) {
        NotificationManager mNotificationManager = getNotificationManager(context);
        mNotificationManager.cancel(754);
    }


    /**
     * Removes the welcome notification 753. Cancelling an id that is not showing has no effect.
     */
    private static void cancelVipNotification(Context context) {
        NotificationManager mNotificationManager = getNotificationManager(context);
        mNotificationManager.cancel(753);
    }


    // Checks feature 11 against the stored hide-upgrades flag and drops the temporary hotspot state once it is lost
    private static boolean handleFeatures(List<Feature> features) {
        boolean hasBeenOverriden = false;

        for (Feature f: features) {
            if (f.getFeatureId() != 11)
                continue;

            // A stored hide-upgrades flag combined with an unselected feature 11 means the
            // temporary feature was lost. The membership notification is attempted before the
            // token is emptied and the override flag is cleared, because
            // showMembershipNotification returns early unless isOverrideActive() holds.
            if (ContextData.getPreferences().getBoolean("PROFILE_FEATURE_HIDE_UPGRADES", false)) {
                if (!f.isSelected()) {
                    Timber.d("LOST temporary feature");

                    // Skipped when the application instance is null; the token and flag are still
                    // reset.
                    if (GaydarApp.getInstance() != null)
                        showMembershipNotification(GaydarApp.getInstance().getApplicationContext());

                    GaydarApp.setDeviceToken("");
                    GaydarApp.setOverrideFlag(false);
                }
            } else {
                // Without the stored flag, a selected feature 11 is only logged and nothing
                // changes.
                if (f.isSelected())
                    Timber.d("GOT temporary feature");
            }
        }

        return hasBeenOverriden;
    }


    /**
     * Builds a message from the two saved preference strings. Missing keys give empty strings, so
     * the result is never null.
     */
    public static HotspotMessage getHotspotMessage() {
        HotspotMessage hotspotMessage = new HotspotMessage();

        String title = ContextData.getPreferences().getString("GAYDAR_VIP_HOTSPOT_MESSAGE_TITLE", "");
        String body = ContextData.getPreferences().getString("GAYDAR_VIP_HOTSPOT_MESSAGE_BODY", "");

        hotspotMessage.setTitle(title);
        hotspotMessage.setBody(body);

        return hotspotMessage;
    }


    // Returns the notification manager, creating the notification channel on Android O and later
    private static NotificationManager getNotificationManager(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed and does not reset settings the
            // user changed, so this runs on every lookup.
            NotificationChannel mChannel =
                    new NotificationChannel("GAYDAR_CHANNEL",
                            context.getString(R.string.default_channel),
                            NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setLightColor(Color.GREEN);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        return notificationManager;
    }


    /**
     * Reads the flag written by saveVipHotspot; false if it was never saved.
     */
    public static boolean isVipHotspot() {
        return ContextData.getPreferences().getBoolean("GAYDAR_VIP_HOTSPOT", false);
    }


    /**
     * Reads the name written by saveVipHotspotName; empty if it was never saved.
     */
    public static String getVipHotspotName() {
        return ContextData.getPreferences().getString("GAYDAR_VIP_HOTSPOT_NAME", "");
    }


    /**
     * Outside a hotspot the welcome notification is removed. Inside one, a reply that arrives
     * while no override is active sets the device token to the hotspot name and raises the
     * override flag. If event notifications are on, it also shows the welcome, unless upgrades can
     * be hidden, and stores the goodbye. Replies that arrive while the override is active only
     * refresh the stored goodbye.
     */
    public static void handleLocationUpdate(Context context, double lat, double lon, LocationUpdateHTTP locationUpdateHTTP) {
        if (locationUpdateHTTP != null) {
            try {
                if (locationUpdateHTTP.isInVipHotspot()) {
                    if (locationUpdateHTTP.getVipHotspot() != null) {
                        VipNotifications notifications = locationUpdateHTTP.getVipHotspot().getNotifications();

                        // Example: the first reply for hotspot X, with the override off, sets
                        // token X and the flag. A second reply for X finds the override active and
                        // takes only the goodbye branch, so the welcome is not posted twice.
                        if (!GaydarApp.isOverrideActive()) {
                            GaydarApp.setDeviceToken(locationUpdateHTTP.getVipHotspot().getName());
                            GaydarApp.setOverrideFlag(true);

                            if ((locationUpdateHTTP.getVipHotspot().isShowEventNotifications()) &&
                                    (notifications != null) && (notifications.getGuest() !=  null)
                            ) {
                                if (notifications.getGuest().getWelcome() != null) {
                                    String title = notifications.getGuest().getWelcome().getTitle();
                                    String body = notifications.getGuest().getWelcome().getBody();

                                    if (!GaydarApp.getUserFeatures().canHideUpgrades())
                                        showVipNotification(context, title, body, lat, lon);
                                }

                                if (notifications.getGuest().getGoodbye() != null)
                                    GaydarApp.setHotspotMessage(notifications.getGuest().getGoodbye());
                        }
                        } else {
                            if (notifications != null && notifications.getGuest() != null) {
                                if (notifications.getGuest().getGoodbye() != null)
                                    GaydarApp.setHotspotMessage(notifications.getGuest().getGoodbye());
                            }
                        }

                        // Checked on every in-hotspot reply, whatever the override state.
                        // showGiftPopup reshows the existing dialog if it belongs to the current
                        // activity.
                        if (!GaydarApp.getUserFeatures().canHideUpgrades() &&
                                locationUpdateHTTP.getVipHotspot().isShowGiftPopup()) {
                            showGiftPopup(locationUpdateHTTP.getVipHotspot().getGift(), locationUpdateHTTP.getVipHotspot().getName());
                        }
                    }
                } else {
                    cancelVipNotification(context);
                }

            } catch (Exception e) {
                // Any exception from the reply's getters is logged here, and fetchFeatures below
                // still runs.
                e.printStackTrace();
            }
            // Runs after both branches and after a caught exception, so every non-null reply
            // refreshes features.
            fetchFeatures();
        } else {
            // A null reply is handled like being outside any hotspot.
            fetchFeatures();
            cancelVipNotification(context);
        }
    }

    /**
     * Makes the same decisions as handleLocationUpdate, but it raises the override flag only when
     * a MainActivity instance exists, and then reposts the coordinates through
     * updateCurrentLocation. That reply reaches handleLocationUpdate with the flag already set, so
     * it takes the override-active branch. Inside a hotspot, features are refreshed only through
     * that repost. Outside one, or for a null reply, the notification is cancelled and features
     * are refetched directly.
     */
    public static void handleLocationRefresh(Context context, double lat, double lon, LocationUpdateHTTP locationUpdateHTTP) {
        if (locationUpdateHTTP != null) {
            try {
                if (locationUpdateHTTP.isInVipHotspot()) {
                    if (locationUpdateHTTP.getVipHotspot() != null) {
                        VipNotifications notifications = locationUpdateHTTP.getVipHotspot().getNotifications();

                        if (!GaydarApp.isOverrideActive()) {
                            GaydarApp.setDeviceToken(locationUpdateHTTP.getVipHotspot().getName());

                            if ((locationUpdateHTTP.getVipHotspot().isShowEventNotifications()) &&
                                    (notifications != null) && (notifications.getGuest() !=  null)
                            ) {
                                if (notifications.getGuest().getWelcome() != null) {
                                    String title = notifications.getGuest().getWelcome().getTitle();
                                    String body = notifications.getGuest().getWelcome().getBody();

                                    if (!GaydarApp.getUserFeatures().canHideUpgrades())
                                        showVipNotification(context, title, body, lat, lon);
                                }

                                if (notifications.getGuest().getGoodbye() != null)
                                    GaydarApp.setHotspotMessage(notifications.getGuest().getGoodbye());
                            }

                            // Without a MainActivity instance the token changes but the flag stays
                            // off, so the next refresh enters this branch again and can repost the
                            // welcome; setOnlyAlertOnce keeps that repost silent while it is still
                            // shown.
                            if (MainActivity.isInstanceAvailable()) {
                                GaydarApp.setOverrideFlag(true);

                                updateCurrentLocation(context, lat, lon);
                            }
                        } else {
                            if (notifications != null && notifications.getGuest() != null) {
                                if (notifications.getGuest().getGoodbye() != null)
                                    GaydarApp.setHotspotMessage(notifications.getGuest().getGoodbye());
                            }
                        }

                        if (!GaydarApp.getUserFeatures().canHideUpgrades() &&
                                locationUpdateHTTP.getVipHotspot().isShowGiftPopup()) {
                            showGiftPopup(locationUpdateHTTP.getVipHotspot().getGift(), locationUpdateHTTP.getVipHotspot().getName());
                        }
                    }
                } else {
                    // With the override active, the coordinates are reposted so that the fresh
                    // server reply also passes through handleLocationUpdate.
                    if (GaydarApp.isOverrideActive())
                        updateCurrentLocation(context, lat, lon);

                    cancelVipNotification(context);
                    fetchFeatures();
                }

            } catch (Exception e) {
                // A caught exception here is only logged, and no feature refresh follows on this
                // path.
                e.printStackTrace();
            }
        } else {
            cancelVipNotification(context);
            fetchFeatures();
        }
    }


    /**
     * A null message stores empty strings, so getHotspotMessage then returns an empty message.
     * commit() writes synchronously on the calling thread.
     */
    public static void saveHotspotMessage(HotspotMessage hotspotMessage) {
        SharedPreferences.Editor editor = ContextData.getPreferences().edit();

        if (hotspotMessage != null) {
            editor.putString("GAYDAR_VIP_HOTSPOT_MESSAGE_TITLE", hotspotMessage.getTitle());
            editor.putString("GAYDAR_VIP_HOTSPOT_MESSAGE_BODY", hotspotMessage.getBody());
            editor.commit();
        } else {
            editor.putString("GAYDAR_VIP_HOTSPOT_MESSAGE_TITLE", "");
            editor.putString("GAYDAR_VIP_HOTSPOT_MESSAGE_BODY", "");
            editor.commit();
        }
    }


    /**
     * commit() writes before returning, so isVipHotspot reads the new value straight after.
     */
    public static void saveVipHotspot(boolean isVipHotspot) {
        SharedPreferences.Editor editor = ContextData.getPreferences().edit();
        editor.putBoolean("GAYDAR_VIP_HOTSPOT", isVipHotspot);
        editor.commit();
    }


    /**
     * Uses commit() in the same way, so getVipHotspotName sees the new name at once.
     */
    public static void saveVipHotspotName(String name) {
        SharedPreferences.Editor editor = ContextData.getPreferences().edit();
        editor.putString("GAYDAR_VIP_HOTSPOT_NAME", name);
        editor.commit();
    }


    /**
     * Posts notification 754 only when a stored hotspot message exists, the override is still
     * active, the title and body are both non-empty, and the welcome 753 is not showing. Unlike
     * the welcome, it always carries the VipHotspotMembership action and has no coordinate extras
     * and no vibration pattern.
     */
    private static void showMembershipNotification(Context context) {
        HotspotMessage message = GaydarApp.getHotspotMessage();

        if (message != null && GaydarApp.isOverrideActive()) {
            String title = message.getTitle();
            String text = message.getBody();

            if (!Utils.isEmpty(title) && !Utils.isEmpty(text)) {
                if (!canShowVipNotification(context))
                    return;

                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                intent.setAction("VipHotspotMembership");

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent);

                // Uses the same request code 0 as the welcome, but its different action makes it a
                // separate PendingIntent, so neither replaces the other's extras.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                        0, PendingIntent.FLAG_UPDATE_CURRENT);


                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context, "GAYDAR_CHANNEL")
                                .setContentTitle(title)
                                .setContentText(text)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                                .setSmallIcon(R.drawable.notification_icon)
                                .setAutoCancel(true)
                                .setGroup("GAYDAR_CHANNEL").setGroupSummary(true)
                                .setLights(0xFF0288D1, 1000, 5000)
                                .setContentIntent(resultPendingIntent);
                mBuilder.setColor(ResourceUtils.getColor(context, R.color.primary));

                NotificationManager mNotificationManager = getNotificationManager(context);

                mNotificationManager.notify(754, mBuilder.build());
            }
        }
    }


    /**
     * Sends the activation with the current activity as context, which showGiftResultDialog needs
     * to be non-null, and then closes the shared gift dialog.
     */
    private static void activateGift(HotspotGift gift, String hotspotName, View view) {
        activateLocationGift2(GaydarApp.getCurrentActivity(), gift.getFeatureId(), hotspotName);
        Utils.dismissDialog(alertDialog);
    }


    /**
     * Listener for the decline button; it only dismisses the dialog and sends nothing.
     */
    private static void hideGiftDialog(View view) {
        Utils.dismissDialog(alertDialog);
    }


    /**
     * Shows the gift popup on the current activity. Later calls on the same activity reshow the
     * existing dialog without updating its text, gift or listeners.
     */
    private static void showGiftPopup(final HotspotGift gift, final String hotspotName) {
        if (GaydarApp.isActivityAvailable()) {
            // Compares owner activities by identity. Once another activity is current, a fresh
            // dialog is built and replaces the static reference.
            if (alertDialog != null && alertDialog.getOwnerActivity() == GaydarApp.getCurrentActivity()) {
                alertDialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(GaydarApp.getCurrentActivity());

                LayoutInflater inflater = GaydarApp.getCurrentActivity().getLayoutInflater();
                View view = inflater.inflate(R.layout.view_dialog_hotspot, null);

                builder.setView(view);

                alertDialog = builder.create();
                alertDialog.setOwnerActivity(GaydarApp.getCurrentActivity());
                // Neither the back key nor an outside tap closes it, so the two buttons are the
                // only way out.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

                Button okButton = (Button) view.findViewById(R.id.btn_yes_please);
                Button cancelButton = (Button) view.findViewById(R.id.btn_no_thanks);

                TextView hotspotNameText = (TextView) view.findViewById(R.id.tv_hotspot_name);
                TextView hotspotTitleText = (TextView) view.findViewById(R.id.tv_hotspot_title);

                okButton.setText(gift.getAcceptText());
                cancelButton.setText(gift.getRejectText());
                hotspotNameText.setText(hotspotName);
                hotspotTitleText.setText(gift.getTitle());

                cancelButton.setOnClickListener(VipHotspotHelper::hideGiftDialog);
                // Accepting calls activateGift, which starts activateLocationGift2 and closes this
                // dialog.
                okButton.setOnClickListener((v) -> activateGift(gift, hotspotName, v));
            }
        }
    }


    /**
     * Builds the dialog on the current activity; context is used only for strings, and a null
     * context shows nothing. A code other than 200, 404 or 409 gives a dialog with only the
     * hotspot name as its title.
     */
    public static void showGiftResultDialog(Context context, String hotspotName, int code) {
        if (context != null) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(GaydarApp.getCurrentActivity());

            builder.setTitle(hotspotName);
            if (code == 200)
                builder.setMessage(String.format("%s", context.getString(R.string.hint_gift_activated)));
            else if (code == 404)
                builder.setMessage(String.format("%s", context.getString(R.string.hint_gift_not_found)));
            else if (code == 409)
                builder.setMessage(String.format("%s", context.getString(R.string.hint_gift_already_activated)));

            // OK closes through dismissDialog, and the back key or an outside tap also cancel it.
            builder.setPositiveButton(R.string.action_ok, (dialog, which) -> dismissDialog(dialog, which));

            // This is a local dialog, separate from the shared gift dialog field, so a result
            // never replaces the popup reference.
            AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
    }


    /**
     * Shared handler for the OK button; which is ignored.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
