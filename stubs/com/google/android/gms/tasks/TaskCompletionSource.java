// Stand-in for Play services Tasks (com.google.android.gms:play-services-tasks), the same public API;
// used because that artifact is not yet on the build's class path (it is served: 18.0.2 with
// play-services-basement 18.1.0; once the pom has it these files can go).
// The producer side of a Task: set its result or exception once.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<>();

    public TaskCompletionSource() {}

    public Task<TResult> getTask() { return task; }

    public void setResult(TResult result) {
        if (!task.trySetResult(result)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetResult(TResult result) { return task.trySetResult(result); }

    public void setException(Exception e) {
        if (!task.trySetException(e)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetException(Exception e) { return task.trySetException(e); }
}
