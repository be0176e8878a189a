/*
 * Logs an uncaught throwable and its cause's stack frames through AppLogger, then hands it to
 * whichever default handler was installed when this object was constructed.
 */
package app.diagnostics;

public class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    public Thread.UncaughtExceptionHandler defaultHandler;

    public UncaughtExceptionLogger() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppLogger.logError(ex.toString());
        // Only the cause's frames are logged, not the throwable's own.
        if (ex.getCause() != null) {
            for (StackTraceElement element : ex.getCause().getStackTrace()) {
                AppLogger.logError(element.toString());
            }
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
