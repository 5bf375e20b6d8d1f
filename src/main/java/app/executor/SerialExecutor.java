/*
 * Runs submitted tasks one after another on a wrapped Executor, even when that executor is a
 * thread pool. Each task is queued inside a ScheduledRunnable, and only one of them is handed to
 * the executor at a time. When it finishes, it hands over the next one. The shared lock guards
 * both the queue and the active field.
 */
package app.executor;

import app.threading.MainThreadChecker;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 *  @noinspection NullableProblems
 */
public class SerialExecutor implements MainThreadChecker
{
    static class ScheduledRunnable implements Runnable
    {
        final SerialExecutor serialExecutor;
        final Runnable task;

        ScheduledRunnable(SerialExecutor serialExecutor, Runnable task){
            this.serialExecutor = serialExecutor;
            this.task = task;
        }

        @Override
        public void run(){
            try{
                task.run();
            }
            finally{
                // The finally block hands over the next task even when this one throws, so a
                // failing task cannot stall the queue.
                synchronized(serialExecutor.lock){
                    serialExecutor.scheduleNext();
                }
            }
        }
    }

    private final Executor executor;
    private final ArrayDeque tasks;

    final Object lock;
    private Runnable active;

    public SerialExecutor(Executor executor){
        this.executor = executor;
        tasks = new ArrayDeque();
        lock = new Object();
    }

    @Override
    public boolean hasPendingTasks(){
        synchronized(lock){
            return !tasks.isEmpty();
        }
    }

    /**
     * Callers must hold lock. The task is polled off the queue as it starts, so the running task
     * is no longer counted by hasPendingTasks.
     */
    void scheduleNext(){
        Runnable next = (Runnable) tasks.poll();
        active = next;
        if(next != null){
            executor.execute(next);
        }
    }

    @Override
    public void execute(Runnable runnable){
        synchronized(lock){
            tasks.add(new ScheduledRunnable(this, runnable));
            // Here active == null means nothing is running, so the first task starts at once.
            // Later ones wait for the running task's finally block.
            if(active == null){
                scheduleNext();
            }
        }
    }
}
