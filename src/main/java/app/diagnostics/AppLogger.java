/*
 * Routes logging through one eagerly created AppLogger, whose static helpers call info,
 * errorException or error on it. Once setDelegate supplies a BaseLogger, those three calls go to
 * it instead of the inherited behaviour; other inherited methods such as warning never consult the
 * delegate.
 */
package app.diagnostics;

public class AppLogger extends BaseLogger {
    /**
     * Null means use the inherited output; read on every info, errorException and error call, and
     * set through setDelegate.
     */
    public BaseLogger delegate;
    public static AppLogger instance = new AppLogger();

    public AppLogger() {
        logcatEnabled = false;
    }

    @Override
    public void info(String message) {
        if (delegate != null) {
            delegate.info(message);
        } else {
            super.info(message);
        }
    }

    @Override
    public void errorException(Exception ex) {
        if (delegate != null) {
            delegate.errorException(ex);
        } else {
            super.errorException(ex);
        }
    }

    @Override
    public void error(String msg) {
        if (delegate != null) {
            delegate.error(msg);
        } else {
            super.error(msg);
        }
    }

    public static AppLogger getInstance() {
        return instance;
    }

    public static void setDelegate(BaseLogger delegate) {
        getInstance().delegate = delegate;
    }

    public static void logInfo(String message) {
        getInstance().info(message);
    }

    public static void logException(Exception exception) {
        getInstance().errorException(exception);
    }

    public static void logError(String message) {
        getInstance().error(message);
    }
}
