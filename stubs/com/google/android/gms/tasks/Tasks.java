// Stand-in for Play services Tasks (com.google.android.gms:play-services-tasks), the same public API;
// used because that artifact is not yet on the build's class path (it is served: 18.0.2 with
// play-services-basement 18.1.0; once the pom has it these files can go).
// Ready-made tasks, tasks run on an executor, and a blocking await (not on the main thread).
package com.google.android.gms.tasks;

import android.os.Looper;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {
    private Tasks() {}

    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskImpl<TResult> t = new TaskImpl<>();
        t.trySetResult(result);
        return t;
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        TaskImpl<TResult> t = new TaskImpl<>();
        t.trySetException(e);
        return t;
    }

    public static <TResult> Task<TResult> forCanceled() {
        TaskImpl<TResult> t = new TaskImpl<>();
        t.trySetCanceled();
        return t;
    }

    public static <TResult> Task<TResult> call(Callable<TResult> callable) {
        return call(TaskExecutors.MAIN_THREAD, callable);
    }

    public static <TResult> Task<TResult> call(Executor executor, Callable<TResult> callable) {
        TaskImpl<TResult> t = new TaskImpl<>();
        executor.execute(() -> {
            try {
                t.trySetResult(callable.call());
            } catch (Exception e) {
                t.trySetException(e);
            }
        });
        return t;
    }

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        checkNotMain();
        CountDownLatch latch = new CountDownLatch(1);
        task.addOnCompleteListener(Runnable::run, t -> latch.countDown());
        latch.await();
        return resultOf(task);
    }

    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        checkNotMain();
        CountDownLatch latch = new CountDownLatch(1);
        task.addOnCompleteListener(Runnable::run, t -> latch.countDown());
        if (!latch.await(timeout, unit)) throw new TimeoutException("Timed out waiting for Task");
        return resultOf(task);
    }

    private static void checkNotMain() {
        if (Looper.myLooper() == Looper.getMainLooper()) throw new IllegalStateException("Must not be called on the main application thread");
    }

    private static <TResult> TResult resultOf(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) return task.getResult();
        if (task.isCanceled()) throw new java.util.concurrent.CancellationException("Task is already canceled");
        throw new ExecutionException(task.getException());
    }
}
