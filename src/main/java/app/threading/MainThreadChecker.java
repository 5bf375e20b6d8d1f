package app.threading;

import java.util.concurrent.Executor;

/**
 * An executor that can also report whether tasks are still queued.
 */
public interface MainThreadChecker extends androidx.work.impl.utils.taskexecutor.SerialExecutor {
    boolean hasPendingTasks();
}
