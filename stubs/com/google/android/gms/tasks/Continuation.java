// Stand-in for Play services Tasks (com.google.android.gms:play-services-tasks), the same public API;
// used because that artifact is not yet on the build's class path (it is served: 18.0.2 with
// play-services-basement 18.1.0; once the pom has it these files can go).
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
