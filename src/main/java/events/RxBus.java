/*
 * A shared subject through which any posted object reaches every current subscriber.
 */
package events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: a serialized Rx subject that carries any event object. Subscribers pick the
 * events they handle with instanceof. Every named bus of the app is one of these, with its events
 * as nested classes.
 */
public class RxBus {

    /**
     * Nothing is replayed to late subscribers. toSerialized lets several threads post while
     * subscribers still get one onNext at a time.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public void post(Object event) {
        subject.onNext(event);
    }

    /**
     * send, publish and update are aliases of post, as observe and asObservable are of
     * toObservable.
     */
    public void send(Object event) {
        post(event);
    }

    public void publish(Object event) {
        post(event);
    }

    public void update(Object event) {
        post(event);
    }

    public Observable<Object> toObservable() {
        return subject;
    }

    public Observable<Object> observe() {
        return toObservable();
    }

    public Observable<Object> asObservable() {
        return toObservable();
    }

    /**
     * A bus is active while something is subscribed to it; GaydarApp hands out a fresh bus in
     * place of an inactive one.
     */
    public boolean isActive() {
        // hasObservers is true while at least one subscription is live.
        return subject.hasObservers();
    }
}
