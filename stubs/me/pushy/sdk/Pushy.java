// Stand-in for the Pushy push SDK (me.pushy:sdk), used because Pushy's push service can't be
// reached here. It answers: register() gives this device's token, made on this machine (a random
// UUID without dashes, kept in the app's private preferences "pushy_stand_in" so it stays the same
// across runs until unregister()); listen() starts nothing, and no push arrives by itself: a test
// or the start sends the "pushy.me" broadcast to the app's PushReceiver itself.
package me.pushy.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;
import me.pushy.sdk.util.exceptions.PushyException;

public class Pushy {
    private static final String PREFS = "pushy_stand_in";
    private static final String KEY_TOKEN = "device_token";
    private static volatile boolean listening;

    private Pushy() {}

    public static void listen(Context context) {
        listening = true;
    }

    public static boolean isListening() {
        return listening;
    }

    public static synchronized String register(Context context) throws PushyException {
        if (context == null) throw new PushyException("Context is null");
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    public static boolean isRegistered(Context context) {
        return prefs(context).getString(KEY_TOKEN, null) != null;
    }

    public static String getDeviceCredentials(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static void unregister(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).commit();
    }

    public static void subscribe(String topic, Context context) throws PushyException {}

    public static void unsubscribe(String topic, Context context) throws PushyException {}

    public static void toggleNotifications(boolean value, Context context) {}

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
