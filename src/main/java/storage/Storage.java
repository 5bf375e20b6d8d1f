/*
 * Runs storage tasks one at a time, in submission order, on a single daemon thread that is created
 * on demand. getInstance() hands out the one shared executor, and clear() empties its waiting
 * queue.
 */
package storage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's storage executor: storage work runs here in order, off the main thread.
 */
public final class Storage implements Executor {

    /**
     * Created on the first getInstance(); the synchronized method keeps two threads from creating
     * two instances.
     */
    private static Storage instance;

    /**
     * Unbounded, so execute() queues every task while the one thread is busy.
     */
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final ThreadPoolExecutor executor;

    private Storage() {
        // A daemon thread, so the process is not kept alive by pending storage work.
        executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, queue, runnable -> {
            Thread thread = new Thread(runnable, "storage");
            thread.setDaemon(true);
            return thread;
        });
        // The thread ends after 30 seconds idle, and a new one starts with the next task.
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized Storage getInstance() {
        if (instance == null) {
            instance = new Storage();
        }
        return instance;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Drops the work that has not started yet. */
    public void clear() {
        // A task already running finishes; queued tasks are removed and never run.
        queue.clear();
    }
}
