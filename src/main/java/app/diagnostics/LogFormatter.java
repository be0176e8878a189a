package app.diagnostics;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Formats one line per record: timestamp, level tag, message and any stack trace, ending in a
 * newline.
 */
public class LogFormatter extends Formatter {
    /**
     * Formats the timestamp as yyyy-MM-dd HH:mm:ss.SSS
     *
     * @param date The date object to format
     * @return The formatted date
     */
    public final String formatTimestamp(Date date) {
        if (date == null)
            return null;

        // A new formatter is made on each call because SimpleDateFormat keeps mutable state. The
        // default locale decides how digits are written.
        DateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return iso8601.format(date);
    }


    /**
     * Android and Java log priority differ. We need to convert the log
     * levels from java levels into Android priorities in order to write a log.
     * Every level below WARNING, INFO included, is treated as debug.
     *
     * @param level The Java log level
     * @return The corresponding Android priority
     */
    public final int toPriority(Level level) {
        int priority;
        if (Level.SEVERE.equals(level))
            priority = Log.ERROR;
        else if (Level.WARNING.equals(level))
            priority = Log.WARN;
        else if (Level.INFO.equals(level))
            priority = Log.DEBUG;
        else
            priority = Log.DEBUG;

        return priority;
    }

    public final String formatTime(LogRecord r) {
        Date logDate = new Date(r.getMillis());
        return formatTimestamp(logDate);
    }

    public final String levelTag(LogRecord r) {
        String tag;
        // toPriority maps INFO to DEBUG, so info records get the " D/" tag.
        switch (toPriority(r.getLevel())) {
            case Log.ERROR:
                tag = " E/";
                break;
            case Log.INFO:
                tag = " I/";
                break;
            case Log.WARN:
                tag = " W/";
                break;
            default:
                tag = " D/";
        }

        return tag;
    }

    public final String formatMessage(LogRecord r) {
        // This is the raw message with no parameter substitution. A thrown exception's stack trace
        // is appended directly after it, with no separator.
        String message = r.getMessage();
        if (r.getThrown() != null) {
            message += Log.getStackTraceString(r.getThrown());
        }
        return message;
    }

    @Override
    public String format(LogRecord r) {
        String message;

        message = formatTime(r);
        message += levelTag(r);
        message += formatMessage(r);

        message += "\n";

        return message;
    }
}
