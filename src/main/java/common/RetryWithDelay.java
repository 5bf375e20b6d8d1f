/*
 * Maps each error to a delayed retry signal or to the final error.
 */
package common;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: resubscribes after delayMs, up to maxRetries times, then passes the error on.
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, ObservableSource<?>> {

    private final int maxRetries;
    private final long delayMs;
    /**
     * The count is held on the instance, so its budget spans every error the instance sees.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, long delayMs) {
        this.maxRetries = maxRetries;
        this.delayMs = delayMs;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        return errors.flatMap(error -> {
            // With maxRetries 2, errors one and two each wait delayMs and retry; the third error
            // ends the sequence.
            if (++retryCount <= maxRetries) {
                return Observable.timer(delayMs, TimeUnit.MILLISECONDS);
            }
            return Observable.error(error);
        });
    }
}
