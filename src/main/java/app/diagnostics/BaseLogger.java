/*
 * Logs through java.util.logging: each call tags the text with the calling class and method, read
 * from a fresh stack trace, may echo it to Android logcat, then hands it to write at INFO, WARNING
 * or SEVERE. Nothing reaches a Logger until setLogger supplies one. Alias methods such as debug,
 * log, warn and exception only forward to info, warning or errorException, so a subclass
 * overriding those three also changes the aliases.
 */
package app.diagnostics;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class BaseLogger {
    public Logger logger;
    /**
     * Gates the logcat echo in info, infoException, errorException and warning; error(String) does
     * not read it.
     */
    public boolean logcatEnabled;
    public boolean enabled;

    public BaseLogger() {
        logcatEnabled = false;
        enabled = false;
    }

    public final void writeInfo(String className, String message) {
        write(Level.INFO, className, message, null);
    }

    public final void writeInfoWithException(String className, String message, Exception ex) {
        write(Level.INFO, className, message, ex);
    }

    public void infoException(Exception ex) {
        if (logcatEnabled) Log.d(getClassName(), getMessagePrefix(""), ex);
        writeInfoWithException(getClassName(), getMessagePrefix(""), ex);
    }

    public void info(String message) {
        if (logcatEnabled) Log.d(getClassName(), getMessagePrefix(message));
        writeInfo(getClassName(), getMessagePrefix(message));
    }

    public void errorException(Exception ex) {
        if (logcatEnabled) Log.d(getClassName(), getMessagePrefix(""), ex);
        writeErrorWithException(getClassName(), getMessagePrefix(""), ex);
    }

    public void error(String message) {
        Log.d(getClassName(), getMessagePrefix(message));
        writeError(getClassName(), getMessagePrefix(message));
    }

    public void error(Exception ex) {
        errorException(ex);
    }

    public void logError(Exception ex) {
        errorException(ex);
    }

    public void debug(String message) {
        info(message);
    }

    public void logDebug(String message) {
        info(message);
    }

    public void warning(String message) {
        if (logcatEnabled) Log.w(getClassName(), getMessagePrefix(message));
        write(Level.WARNING, getClassName(), getMessagePrefix(message), null);
    }

    public void warn(String message) {
        warning(message);
    }

    public void log(String message) {
        info(message);
    }

    public void exception(Exception ex) {
        errorException(ex);
    }

    public final void writeError(String className, String message) {
        write(Level.SEVERE, className, message, null);
    }

    public final void writeErrorWithException(String className, String message, Exception ex) {
        write(Level.SEVERE, className, message, ex);
    }

    // index 2 is the caller of the public logging method
    public final String getMessagePrefix(String msg) {
        // Frame 0 is this method and frame 1 the logging method that called it, so for debug("x")
        // reaching info, frame 2 is debug and the result is "{debug} x".
        StackTraceElement[] ste = (new Exception()).getStackTrace();
        return "{" + ste[2].getMethodName() + "} " + msg;
    }

    public final String getClassName() {
        // Same frame lookup as getMessagePrefix, giving the fully qualified class of frame 2 in
        // brackets, e.g. "[app.diagnostics.AppLogger]" when AppLogger.info calls the base info.
        StackTraceElement[] ste = (new Exception()).getStackTrace();
        return "[" + ste[2].getClassName() + "]";
    }

    public final void write(Level level, String className, String message, Exception ex) {
        // With no Logger set every level is dropped; otherwise the line is "<tag>: <message>" and
        // any exception is attached to the record rather than appended to the text.
        if (logger != null) {
            String logLine = className + ": " + message;

            if (ex != null) logger.log(level, logLine, ex);
            else logger.log(level, logLine);
        }
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }
}
