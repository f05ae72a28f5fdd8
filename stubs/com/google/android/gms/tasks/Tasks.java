// Stand-in for com.google.android.gms.tasks.Tasks (Google Play services Tasks API): makes a task
// that has already succeeded.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
