/*
 * An uncaught-exception handler with one shared instance. It only prints the throwable's stack
 * trace and does nothing else to the thread or the process.
 */
package app.support;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final CrashHandler instance = new CrashHandler();

    @Override
    public final void uncaughtException(
            Thread thread,
            Throwable throwable
    ) {
        throwable.printStackTrace();
    }
}
