/*
 * Adapts a ResponseCallback so that success and failure both reach the single onResult function of
 * an UploadTask on the Android main thread. Both callbacks go through dispatchToMainThread and are
 * treated identically.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import app.network.http.HttpResponse;
import app.network.http.listener.ResponseCallback;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MainThreadCallback implements ResponseCallback {

    /**
     * Its onResult may be null, and then responses are dropped.
     */
    public final app.api.UploadTask resultHandler;

    public MainThreadCallback(app.api.UploadTask resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void onSuccess(@NotNull HttpResponse result) {
        if (result == null) {
            Intrinsics.checkNotNullParameter(result, "result");
            throw null;
        }

        this.dispatchToMainThread(result);
    }

    @Override
    public void onFailure(@NotNull HttpResponse error) {
        if (error == null) {
            Intrinsics.checkNotNullParameter(error, "error");
            throw null;
        }

        this.dispatchToMainThread(error);
    }

    // Delivers the response to the handler, switching to the main thread first if needed.
    public final void dispatchToMainThread(@NotNull HttpResponse result) {
        if (result == null) {
            Intrinsics.checkNotNullParameter(result, "result");
            throw null;
        }

        Looper mainLooper = Looper.getMainLooper();
        // On the main thread the handler runs at once. Otherwise a posted runnable calls this
        // method again from the main looper, where this first branch is taken. A new Handler is
        // created for each off-thread call.
        if (Intrinsics.areEqual(Looper.myLooper(), mainLooper)) {
            // onResult is read at delivery time, so a handler cleared before a posted call runs
            // drops the response.
            Function1 onResult = this.resultHandler.onResult;
            if (onResult != null) {
                onResult.invoke(result);
            }

        } else {
            (new Handler(mainLooper)).post(() -> dispatchToMainThread(result));
        }
    }
}
