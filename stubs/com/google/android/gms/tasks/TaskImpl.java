// Stand-in for Play services Tasks (com.google.android.gms:play-services-tasks), the same public API;
// used because that artifact is not yet on the build's class path (it is served: 18.0.2 with
// play-services-basement 18.1.0; once the pom has it these files can go).
// Not an SDK class: the one Task implementation behind Tasks.
package com.google.android.gms.tasks;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

final class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    boolean trySetResult(TResult value) {
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            result = value;
        }
        flush();
        return true;
    }

    boolean trySetException(Exception e) {
        if (e == null) throw new NullPointerException("Exception must not be null");
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            exception = e;
        }
        flush();
        return true;
    }

    boolean trySetCanceled() {
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            canceled = true;
        }
        flush();
        return true;
    }

    private void flush() {
        List<Runnable> run;
        synchronized (lock) {
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run) r.run();
    }

    /** Runs r on executor once complete (or now, if complete already). */
    private void whenComplete(Executor executor, Activity activity, Runnable r) {
        Runnable dispatch = () -> executor.execute(() -> {
            // Only a destroyed activity drops the listener here. The real Task removes
            // activity-scoped listeners at onStop, but in this stub a stopped activity that is
            // still alive still gets the call.
            if (activity == null || !activity.isDestroyed()) r.run();
        });
        boolean now;
        synchronized (lock) {
            now = complete;
            if (!now) pending.add(dispatch);
        }
        if (now) dispatch.run();
    }

    @Override public boolean isCanceled() { synchronized (lock) { return canceled; } }
    @Override public boolean isSuccessful() { synchronized (lock) { return complete && !canceled && exception == null; } }
    @Override public Exception getException() { synchronized (lock) { return exception; } }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (canceled) throw new CancellationExceptionWrapper();
            if (exception != null) throw new RuntimeExecutionException(exception);
            return result;
        }
    }

    private static final class CancellationExceptionWrapper extends java.util.concurrent.CancellationException {
        CancellationExceptionWrapper() { super("Task is already canceled."); }
    }

    private Task<TResult> success(Executor ex, Activity a, OnSuccessListener<? super TResult> l) {
        whenComplete(ex, a, () -> { if (isSuccessful()) l.onSuccess(result); });
        return this;
    }

    private Task<TResult> failure(Executor ex, Activity a, OnFailureListener l) {
        whenComplete(ex, a, () -> { Exception e = getException(); if (e != null) l.onFailure(e); });
        return this;
    }

    private Task<TResult> completion(Executor ex, Activity a, OnCompleteListener<TResult> l) {
        whenComplete(ex, a, () -> l.onComplete(this));
        return this;
    }

    @Override public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> l) { return success(TaskExecutors.MAIN_THREAD, null, l); }
    @Override public Task<TResult> addOnSuccessListener(Activity a, OnSuccessListener<? super TResult> l) { return success(TaskExecutors.MAIN_THREAD, a, l); }
    @Override public Task<TResult> addOnFailureListener(OnFailureListener l) { return failure(TaskExecutors.MAIN_THREAD, null, l); }
    @Override public Task<TResult> addOnFailureListener(Activity a, OnFailureListener l) { return failure(TaskExecutors.MAIN_THREAD, a, l); }
    @Override public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> l) { return completion(TaskExecutors.MAIN_THREAD, null, l); }
}
