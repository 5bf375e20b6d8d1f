/*
 * Builds and posts the app's status-bar notifications for chat messages, favourites, winks, views
 * and unlocked hidden images, each with its own notification id and group string. The message,
 * favourite and wink paths take a map from a key to a list of PushMessage objects, count its keys,
 * and pass both to applyMessageStyle. That method fills an inbox layout and attaches a content
 * intent built by createContentIntent and createNotificationIntent. Every path gets the manager
 * through getNotificationManager, which caches it in a static field and registers the shared
 * channel on API 26 and later before first use.
 */
package app.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import analytics.Analytics;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.chat.ChatActivity;
import co.uk.rennelia.gaydar.models.PushMessage;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.profile.ProfileActivity;
import co.uk.rennelia.gaydar.splash.SplashActivity;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.views.ViewsActivity;
import co.uk.rennelia.gaydar.fendazo.FendazoActivity;

import logging.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

import co.uk.rennelia.gaydar.utils.ResourceUtils;

public abstract class NotificationHelper {

    /**
     * Filled on first use by getNotificationManager; the public methods also write its result back
     * here.
     */
    private static NotificationManager notificationManager;

    /**
     * Fills an inbox style from the map and sets title, text and content intent on the given
     * builder, returning that same builder. count is the number of map keys as computed by the
     * callers. With one key, every message in its list becomes a plain line under that sender's
     * name; with more keys, each line reads "name: message" and the title is the app name. For
     * example, two keys holding two and one messages give count 2 and three "name: message" lines.
     * With count 0 no lines are added and only the content intent is set.
     */
    private static NotificationCompat.Builder applyMessageStyle(NotificationCompat.Builder mBuilder, Context context, HashMap messages, PushMessage pushMessage, int count) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // Ends up as the type of the last message iterated, and HashMap key order is unspecified,
        // so with several keys it can be any key's last type; createContentIntent only reads it
        // when the chosen message has no user id.
        String pushType = "";
        // With a single conversation the content intent targets its most recent message
        PushMessage latestPushMessage = pushMessage;
        if (count > 0) {
            // count is already positive, so this branch is the single-conversation case.
            if (count <= 1) {
                int addLine = 0;
                for (Object value : messages.keySet()) {
                    PushMessage parentMsg = null;
                    ArrayList list = (ArrayList) messages.get((String) value);
                    if (list != null && !list.isEmpty()) {
                        for (int k = 0; k < list.size(); k++) {
                            parentMsg = (PushMessage) list.get(k);
                            pushType = parentMsg.getType();
                            inboxStyle.setBigContentTitle(parentMsg.getUserName());
                            inboxStyle.addLine(parentMsg.getMessage());
                            addLine++;
                        }
                    }
                    // parentMsg is now the list's last entry, so the collapsed title and text show
                    // that entry, and it becomes the message the tap intent is built from.
                    if (parentMsg != null) {
                        mBuilder.setContentTitle(parentMsg.getUserName());
                        mBuilder.setContentText(parentMsg.getMessage());
                        latestPushMessage = parentMsg;
                    }
                }
                if (addLine > 1) {
                    mBuilder.setContentText(latestPushMessage.getMessage());
                }
            } else {
                for (Object obj : messages.keySet()) {
                    ArrayList list;
                    list = (ArrayList) messages.get((String) obj);
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                            PushMessage parentMsg = (PushMessage) list.get(i);
                            pushType = parentMsg.getType();
                            inboxStyle.addLine(String.format("%s: %s", parentMsg.getUserName(), parentMsg.getMessage()));
                        }
                    }
                }
                // With several conversations the collapsed view shows the app name and the message
                // passed in rather than any map entry; only the Message type gets the sender's
                // name as a prefix.
                mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
                if (PushMessage.PushType.Message.toString().equals(pushMessage.getType())) {
                    mBuilder.setContentText(String.format("%s: %s", pushMessage.getUserName(), pushMessage.getMessage()));
                } else {
                    mBuilder.setContentText(String.format("%s", pushMessage.getMessage()));
                }
            }
        }

        // latestPushMessage is the list's last entry for one conversation and pushMessage
        // otherwise; count is passed through so createNotificationIntent can choose chat versus
        // the main screen.
        mBuilder.setContentIntent(createContentIntent(context, latestPushMessage, count, pushType));
        mBuilder.setStyle(inboxStyle);
        return mBuilder;
    }

    /**
     * Lazily fetches the system manager and, on API 26 and later, registers the channel whose id
     * every builder here uses; later calls return the cached instance without touching the channel
     * again.
     */
    private static NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("GAYDAR_CHANNEL", context.getString(R.string.default_channel), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(true);
                // Private visibility hides the notification's content on a secure lock screen.
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationManager.createNotificationChannel(channel);
            }
        }
        return notificationManager;
    }

    /**
     * Wraps the routed intent from createNotificationIntent in an activity PendingIntent; API 31
     * and later require an explicit mutability flag, hence the added FLAG_IMMUTABLE on those
     * versions.
     */
    private static PendingIntent createContentIntent(Context context, PushMessage pushMessage, int count, String pushType) {
        PendingIntent pending;
        if (pushMessage != null && !Utils.isEmpty(pushMessage.getUserId())) {
            if (Build.VERSION.SDK_INT >= 31) {
                // The request code follows the user id, so CANCEL_CURRENT drops only that user's
                // earlier pending intent and only the newest extras are delivered; ONE_SHOT allows one send.
                pending = PendingIntent.getActivity(context, pushMessage.getUserId().hashCode(), createNotificationIntent(context, count, new UserInfo(pushMessage.getUserId(), pushMessage.getUserName()), pushMessage.getType()), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pending = PendingIntent.getActivity(context, pushMessage.getUserId().hashCode(), createNotificationIntent(context, count, new UserInfo(pushMessage.getUserId(), pushMessage.getUserName()), pushMessage.getType()), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
            }
        } else {
            // Without a sender id every such intent shares request code 0, so CANCEL_CURRENT
            // replaces the previous one, and the route comes from pushType with an empty UserInfo.
            if (Build.VERSION.SDK_INT >= 31) {
                pending = PendingIntent.getActivity(context, 0, createNotificationIntent(context, count, new UserInfo("", ""), pushType), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pending = PendingIntent.getActivity(context, 0, createNotificationIntent(context, count, new UserInfo("", ""), pushType), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
            }
        }
        return pending;
    }

    /**
     * Silently rebuilds the message summary: unlike sendMessageNotifications it sets no sound,
     * vibration or high priority, and it always clears first. It has no catch, so a non-numeric
     * user id throws NumberFormatException to the caller.
     */
    public static void refreshNotifications(Context context, HashMap messages, PushMessage pushMessage) {
        int size = 0;
        if (messages != null && messages.size() > 0) {
            size = messages.size();
            AppLog.debug("refresh.notifications.size: %s", messages.size());
        }

        // size counts map keys, not messages, so setNumber shows the number of conversations.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "GAYDAR_CHANNEL");
        builder.setSmallIcon(R.drawable.notification_icon).setAutoCancel(true).setGroup("GAYDAR_CHANNEL")
                .setGroupSummary(true).setNumber(size).setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL).setLights(0xFF0288D1, 1000, 5000);
        builder.setColor(ResourceUtils.getColor(context, R.color.primary));

        builder = applyMessageStyle(builder, context, messages, pushMessage, size);
        notificationManager = getNotificationManager(context);
        // cancelAll removes every notification this app has posted, including favourite, wink,
        // views and hidden-image ones, before the summary is re-posted; with size 0 nothing is
        // re-posted.
        notificationManager.cancelAll();
        if (size > 0) {
            // One conversation is posted under the numeric user id, e.g. user "12345" gets id
            // 12345; several share id 0, so each refresh replaces the previous summary.
            if (size <= 1 && pushMessage != null && !Utils.isEmpty(pushMessage.getUserId())) {
                notificationManager.notify(Integer.parseInt(pushMessage.getUserId()), builder.build());
            } else {
                notificationManager.notify(0, builder.build());
            }
        }
    }

    /**
     * Posts a high-priority notification that opens the profile of userId at mediaPos; any
     * exception is printed and swallowed.
     */
    public static void showHiddenImageNotification(Context context, int mediaPos, String userId, String userName, String userPhoto, String mainMediaId) {
        try {
            // Vibration pattern: no delay, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
            long[] pattern = new long[]{0L, 100L, 200L, 300L};
            Uri defaultSoundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "GAYDAR_CHANNEL");
            mBuilder.setSmallIcon(R.drawable.notification_icon).setAutoCancel(true).setGroup("GAYDAR_HIDDEN_CHANNEL")
                    .setGroupSummary(true).setContentText(context.getString(R.string.hint_hidden_image_unlocked))
                    .setSound(defaultSoundUri).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVibrate(pattern).setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL).setLights(0xFF0288D1, 1000, 5000);

            if (!Utils.isEmpty(userName)) {
                mBuilder.setContentTitle(userName);
            }

            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("userName", userName);
            intent.putExtra("mediaPos", mediaPos);
            intent.putExtra("mainMediaId", mainMediaId);
            intent.putExtra("gridPosition", -1);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with the same target class makes every call resolve to one
            // PendingIntent, since extras do not count when matching; UPDATE_CURRENT overwrites
            // its extras, so an older hidden-image notification opens the newest call's profile
            // and media.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(contentIntent);

            mBuilder.setColor(ResourceUtils.getColor(context, R.color.primary));
            notificationManager = getNotificationManager(context);
            // The id is the low 32 bits of the current time, so each call adds a new notification
            // rather than replacing one, unless two calls land in the same millisecond.
            int notId = (int) System.currentTimeMillis();
            notificationManager.notify(notId, mBuilder.build());
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Posts a favourite alert with sound and vibration, without clearing others. Its id is "2"
     * followed by the user id, e.g. user "12345" gives 212345, or 2 without one. An id that
     * overflows int makes parseInt throw, and the catch prints that.
     */
    public static void sendFavouriteNotifications(Context context, HashMap messages, PushMessage pushMessage) {
        try {
            int size = 0;
            if (messages != null && messages.size() > 0) {
                size = messages.size();
                AppLog.debug("send.notifications.size: %s", messages.size());
            }

            long[] pattern = new long[]{0L, 100L, 200L, 300L};
            Uri defaultSoundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "GAYDAR_CHANNEL");
            mBuilder.setSmallIcon(R.drawable.notification_icon).setAutoCancel(true).setGroup("GAYDAR_FAVOURITES_CHANNEL")
                    .setGroupSummary(true).setSound(defaultSoundUri).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVibrate(pattern).setNumber(size).setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL).setLights(0xFF0288D1, 1000, 5000);

            mBuilder.setColor(ResourceUtils.getColor(context, R.color.primary));
            mBuilder = applyMessageStyle(mBuilder, context, messages, pushMessage, size);
            notificationManager = getNotificationManager(context);
            if (pushMessage != null && !Utils.isEmpty(pushMessage.getUserId())){
                notificationManager.notify(Integer.parseInt("2" + pushMessage.getUserId()), mBuilder.build());
            }else{
                notificationManager.notify(Integer.parseInt("2"), mBuilder.build());
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Posts the message summary with sound, vibration and high priority. When isFromActivity is
     * true or the map is empty, all app notifications are cleared first; otherwise earlier ones
     * stay, and one with the same id is replaced.
     */
    public static void sendMessageNotifications(Context context, HashMap messages, boolean isFromActivity, PushMessage pushMessage) {
        try {
            int size = 0;
            if (messages != null && messages.size() > 0) {
                size = messages.size();
                AppLog.debug("send.notifications.size: %s", messages.size());
            }
            long[] pattern = new long[]{0L, 100L, 200L, 300L};
            Uri defaultSoundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "GAYDAR_CHANNEL");
            mBuilder.setSmallIcon(R.drawable.notification_icon).setAutoCancel(true).setGroup("GAYDAR_CHANNEL")
                    .setGroupSummary(true).setSound(defaultSoundUri).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVibrate(pattern).setNumber(size).setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL).setLights(0xFF0288D1, 1000, 5000);

            mBuilder.setColor(ResourceUtils.getColor(context, R.color.primary));
            mBuilder = applyMessageStyle(mBuilder, context, messages, pushMessage, size);
            notificationManager = getNotificationManager(context);
            if (isFromActivity || size == 0) {
                notificationManager.cancelAll();
            }
            if (size > 0) {
                // Same id rule as refreshNotifications: the numeric user id for one conversation,
                // 0 for several.
                if (size <= 1 && pushMessage != null && !Utils.isEmpty(pushMessage.getUserId())) {
                    notificationManager.notify(Integer.parseInt(pushMessage.getUserId()), mBuilder.build());
                } else {
                    notificationManager.notify(0, mBuilder.build());
                }
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Posts a single views alert that opens ViewsActivity; the fixed id 4 makes each call replace
     * the previous one. pushMessage must be non-null, or the NullPointerException is caught and
     * nothing is posted.
     */
    public static void showViewsNotification(Context context, PushMessage pushMessage) {
        try {
            long[] pattern = new long[]{0L, 100L, 200L, 300L};
            Uri defaultSoundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "GAYDAR_CHANNEL");
            // Uses the same group string as sendFavouriteNotifications, so both summaries fall
            // into one group.
            mBuilder.setSmallIcon(R.drawable.notification_icon).setAutoCancel(true).setGroup("GAYDAR_FAVOURITES_CHANNEL")
                    .setGroupSummary(true).setSound(defaultSoundUri).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVibrate(pattern).setNumber(0).setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL).setLights(0xFF0288D1, 1000, 5000);

            mBuilder.setColor(ResourceUtils.getColor(context, R.color.primary));
            mBuilder.setContentTitle(pushMessage.getUserName());
            mBuilder.setContentText(pushMessage.getMessage());
            // The event is logged when the notification is built, not when the user taps it.
            Analytics.logEvent("view_push_views_page", "type_push");
            Intent intent = new Intent(context, ViewsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(contentIntent);
            notificationManager = getNotificationManager(context);
            notificationManager.notify(Integer.parseInt("4"), mBuilder.build());
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Follows the same steps as sendFavouriteNotifications, but with its own group string and an
     * id prefix of "1"; like it, it never clears existing notifications.
     */
    public static void sendWinkNotifications(Context context, HashMap messages, PushMessage pushMessage) {
        try {
            int size = 0;
            if (messages != null && messages.size() > 0) {
                size = messages.size();
                AppLog.debug("send.notifications.size: %s", messages.size());
            }

            long[] pattern = new long[]{0L, 100L, 200L, 300L};
            Uri defaultSoundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "GAYDAR_CHANNEL");
            mBuilder.setSmallIcon(R.drawable.notification_icon).setAutoCancel(true).setGroup("GAYDAR_FENDAZO_CHANNEL")
                    .setGroupSummary(true).setSound(defaultSoundUri).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVibrate(pattern).setNumber(size).setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL).setLights(0xFF0288D1, 1000, 5000);

            mBuilder.setColor(ResourceUtils.getColor(context, R.color.primary));
            mBuilder = applyMessageStyle(mBuilder, context, messages, pushMessage, size);
            notificationManager = getNotificationManager(context);
            if (pushMessage != null && !Utils.isEmpty(pushMessage.getUserId())){
                // Prefix "1" for fendazo, e.g. user "12345" gives 112345; without a user id the id
                // is 1.
                notificationManager.notify(Integer.parseInt("1" + pushMessage.getUserId()), mBuilder.build());
            }else{
                notificationManager.notify(Integer.parseInt("1"), mBuilder.build());
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Picks the activity a tapped notification opens: chat for a single message, image or location
     * conversation, the type's own screen for winks and favourites, and the main screen otherwise.
     * Every branch opens the splash screen instead when no user key is stored. A null pushType
     * matches none of the checks and takes the last branch. The type and a bundle holding userInfo
     * go along as extras, and null is returned if building the intent throws.
     */
    public static Intent createNotificationIntent(Context context, int count, UserInfo userInfo, String pushType) {
        Intent intent = null;
        try {
            AppLog.error("type!!!: %s", pushType);
            // An empty or missing user key counts as logged out.
            boolean loggedIn = !Utils.isEmpty(GaydarApp.getUserKey());
            if (PushMessage.PushType.Message.toString().equals(pushType)
                    || PushMessage.PushType.Image.toString().equals(pushType)
                    || PushMessage.PushType.Location.toString().equals(pushType)) {
                // count <= 1 includes 0, so a message type with an empty map still routes to chat.
                if (count <= 1 && userInfo != null) {
                    intent = loggedIn ? new Intent(context, ChatActivity.class) : new Intent(context, SplashActivity.class);
                } else {
                    intent = loggedIn ? new Intent(context, MainActivity.class) : new Intent(context, SplashActivity.class);
                }
                intent.setAction("newMessage");
                intent.putExtra("fromProfile", false);
            } else if (PushMessage.PushType.Wink.toString().equals(pushType)) {
                intent = loggedIn ? new Intent(context, FendazoActivity.class) : new Intent(context, SplashActivity.class);
                intent.setAction("newWink");
            } else if (PushMessage.PushType.Favourite.toString().equals(pushType)) {
                intent = loggedIn ? new Intent(context, MainActivity.class) : new Intent(context, SplashActivity.class);
                intent.setAction("newFavourite");
            } else {
                intent = loggedIn ? new Intent(context, MainActivity.class) : new Intent(context, SplashActivity.class);
            }

            intent.putExtra("type", pushType);
            Bundle b = new Bundle();
            b.putParcelable("userInfo", userInfo);
            intent.putExtra("userBundle", b);
            // SINGLE_TOP with CLEAR_TOP reuses a running instance of the target and hands it this
            // intent through onNewIntent instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } catch (Exception E) {
            E.printStackTrace();
        }

        return intent;
    }
}
