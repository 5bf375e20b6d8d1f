// Stand-in for the Pushy push SDK (me.pushy:sdk), used because Pushy's push service can't be
// reached here. It answers: register() gives this device's token, made on this machine (a random
// UUID without dashes, kept in the app's private preferences "pushy_stand_in" so it stays the same
// across runs); listen() starts nothing, and no push arrives by itself: a test
// or the start sends the "pushy.me" broadcast to the app's PushReceiver itself.
package me.pushy.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;
import me.pushy.sdk.util.exceptions.PushyException;

public class Pushy {
    private static final String PREFS = "pushy_stand_in";
    private static final String KEY_TOKEN = "device_token";

    private Pushy() {}

    public static void listen(Context context) {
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

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
