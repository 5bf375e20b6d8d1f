/*
 * Asks WorkManager's Processor to start the work named by the token, passing the runtime extras it
 * was built with.
 */
package app.executor;

import androidx.work.WorkerParameters;

import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;

public class StartWorkRunnable implements Runnable {
    private WorkManagerImpl workManager;
    private StartStopToken token;
    private WorkerParameters.RuntimeExtras extras;

    public StartWorkRunnable(WorkManagerImpl workManager, StartStopToken token, WorkerParameters.RuntimeExtras extras) {
        this.workManager = workManager;
        this.token = token;
        this.extras = extras;
    }

    @Override
    public void run() {
        // The extras are handed to startWork unchanged.
        workManager.getProcessor().startWork(token, extras);
    }
}
