/*
 * A coroutine exception handler that only prints the stack trace of each exception it receives.
 * Failures are logged but not rethrown or reported anywhere else. It is a context element keyed by
 * whatever key the caller passes.
 */
package app.api;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.jetbrains.annotations.NotNull;

public final class CoroutineErrorHandler
    extends AbstractCoroutineContextElement
    implements CoroutineExceptionHandler 
{
    public CoroutineErrorHandler(CoroutineContext.Key<?> key) {
        super(key);
    }

    @Override
    public void handleException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
        // A null context or exception throws before anything is printed.
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }

        if (exception == null) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            throw null;
        }

        exception.printStackTrace();
    }
}
