// Stand-in for Play services Tasks (com.google.android.gms:play-services-tasks), the same public API;
// used because that artifact is not yet on the build's class path (it is served: 18.0.2 with
// play-services-basement 18.1.0; once the pom has it these files can go).
// Ready-made tasks: done with a result or with an exception.
package com.google.android.gms.tasks;

/**
 * This stub has only forResult and forException; the real class also has forCanceled, await and
 * call.
 */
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
}
