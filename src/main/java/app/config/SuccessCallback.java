/*
 * A task-completion listener that runs a stored no-argument function only when the task succeeded.
 * Failed or cancelled tasks are ignored. It accepts a Boolean task whatever TResult is.
 */
package app.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SuccessCallback<TResult> implements OnCompleteListener<
        Boolean> {

    public final Function0<Unit> callback;

    @Override
    public final void onComplete(@NotNull Task<Boolean> task) {
        if (task == null) {
            Intrinsics.checkNotNullParameter(task, "it");
            throw null;
        }

        if (task.isSuccessful()) {
            // The task's Boolean result is not read, so success runs the callback whether or not
            // new values were activated.
            callback.invoke();
        }
    }

    public SuccessCallback(Function0 callback) {
        this.callback = callback;
    }
}
