/*
 * Asks WorkManager's Processor to stop the work named by the token, then logs the work spec id
 * with the result.
 */
package app.executor;

import androidx.work.Logger;

import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;

public class StopWorkRunnable implements Runnable {
    private static final String TAG = Logger.tagWithPrefix("StopWorkRunnable");
    private final WorkManagerImpl workManager;
    private final StartStopToken token;
    private final boolean foreground;

    public StopWorkRunnable(WorkManagerImpl workManager, StartStopToken token, boolean foreground) {
        this.workManager = workManager;
        this.token = token;
        this.foreground = foreground;
    }

    @Override
    public void run(){
        // A true foreground flag routes the call to stopForegroundWork. Otherwise stopWork is
        // used. Both return whether the Processor stopped anything, and that result is logged
        // below.
        boolean stopped = foreground ?
                workManager.getProcessor().stopForegroundWork(token) :
                workManager.getProcessor().stopWork(token);

        Logger.get()
            .debug(TAG, "StopWorkRunnable for " + token.getId().getWorkSpecId() + "; Processor.stopWork = " + stopped);
    }
}
