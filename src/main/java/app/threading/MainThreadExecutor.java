/*
 * TaskExecutor whose main-thread executor posts each task to a Handler on the main Looper, and
 * whose task-thread work goes through one SerialExecutor that wraps the executor given to the
 * constructor.
 */
package app.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import app.executor.SerialExecutor;

public class MainThreadExecutor implements TaskExecutor
{
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    private final SerialExecutor executorWrapper;

    public MainThreadExecutor(Executor executor)
    {
        this.executorWrapper = new SerialExecutor(executor);
    }

    @Override
    public Executor getMainThreadExecutor()
    {
        return mainExecutor;
    }

    @Override
    public void executeOnTaskThread(Runnable r)
    {
        // Routed through the same wrapper that getSerialTaskExecutor() returns, so tasks sent here
        // and tasks sent to that wrapper directly share it.
        getSerialTaskExecutor().execute(r);
    }

    @Override
    public SerialExecutor getSerialTaskExecutor()
    {
        return executorWrapper;
    }
}
