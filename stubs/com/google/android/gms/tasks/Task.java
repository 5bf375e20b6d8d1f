// Stand-in for Play services Tasks (com.google.android.gms:play-services-tasks), the same public API;
// used because that artifact is not yet on the build's class path (it is served: 18.0.2 with
// play-services-basement 18.1.0; once the pom has it these files can go).
// A result that arrives later: success (a result), failure (an exception) or cancelled. Each
// listener runs once, on its executor (the main looper by default), when the task completes, or at
// once (posted) when it already has; an activity-scoped listener is skipped once the activity is
// destroyed.
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * The real Task also has isComplete(), executor overloads and continuations, which this stub
 * lacks.
 */
public abstract class Task<TResult> {
    public Task() {}

    public abstract boolean isSuccessful();
    public abstract boolean isCanceled();
    public abstract TResult getResult();
    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);
    public abstract Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener);
    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
    public abstract Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener);

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
    }
}
