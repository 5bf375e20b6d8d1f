package app.threading;

import java.util.concurrent.Executor;

/**
 * An executor that can also report whether the calling thread is the main thread.
 */
public interface MainThreadChecker extends Executor {
    boolean isOnMainThread();
}
