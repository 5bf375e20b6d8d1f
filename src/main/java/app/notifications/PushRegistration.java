/*
 * Registers the device with Pushy on the subscribing thread, then emits the token once and
 * completes, or emits the error.
 */
package app.notifications;

import co.uk.rennelia.gaydar.GaydarApp;

import me.pushy.sdk.Pushy;

import io.reactivex.Observable;

public abstract class PushRegistration {
    public static Observable observeRegistration() {
        return Observable.create(subscriber -> {
            try {
                String token = Pushy.register(GaydarApp.getInstance().getApplicationContext());
                // Skips emitting once disposed, since register blocks and may outlast the
                // subscriber.
                if(!subscriber.isDisposed()){
                    subscriber.onNext(token);
                    subscriber.onComplete();
                }
            } catch (Exception exc) {
                if(!subscriber.isDisposed()){
                    subscriber.onError(exc);
                }
            }
        });
    }
}
