/*
 * Covers the logging layer. AppLogger writes to its own java.util.logging Logger or passes
 * everything to a delegate. LogFormatter turns a record into one text line.
 * UncaughtExceptionLogger logs a crash before handing it on. AppLogger is a shared singleton, so
 * each test installs a recording logger, and the @After step clears both logger and delegate so no
 * test sees another's setup.
 */
package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    private final List<LogRecord> records = new ArrayList<>();

    /**
     * Builds a logger that keeps every published record in the given list. Turning off parent
     * handlers stops the records from also reaching the root logger's console output.
     */
    private static Logger recordingLogger(List<LogRecord> into) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { into.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        return logger;
    }

    @After
    public void reset() {
        AppLogger.setDelegate(null);
        AppLogger.getInstance().setLogger(null);
    }

    @Test
    public void appLoggerWritesThroughItsLoggerOrHandsOnToItsDelegate() {
        AppLogger.getInstance().setLogger(recordingLogger(records));
        AppLogger.logInfo("hello");
        assertEquals(1, records.size());
        assertEquals(Level.INFO, records.get(0).getLevel());
        // The stored message carries a prefix that ends in a closing brace and a space before the
        // text.
        assertTrue(records.get(0).getMessage(), records.get(0).getMessage().endsWith("} hello"));

        BaseLogger delegate = new BaseLogger();
        List<LogRecord> delegated = new ArrayList<>();
        delegate.setLogger(recordingLogger(delegated));
        // Once a delegate is set, messages go only to it, so the first list stays at one record.
        AppLogger.setDelegate(delegate);
        AppLogger.logInfo("to delegate");
        AppLogger.logException(new IllegalStateException("bad"));
        assertEquals(1, records.size());
        assertEquals(2, delegated.size());
        // logException writes at SEVERE and attaches the exception itself as the record's thrown
        // value.
        assertEquals(Level.SEVERE, delegated.get(1).getLevel());
        assertTrue(delegated.get(1).getThrown() instanceof IllegalStateException);
    }

    @Test
    public void formatterWritesTimeLevelTagAndMessage() {
        LogRecord severe = new LogRecord(Level.SEVERE, "boom");
        // A fixed time makes the record repeatable. The pattern still checks only the shape, since
        // the printed clock time depends on the time zone.
        severe.setMillis(0);
        String line = new LogFormatter().format(severe);
        assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} E/boom\n"));

        // info and everything below warning are written as debug
        assertTrue(new LogFormatter().format(new LogRecord(Level.INFO, "i")).endsWith(" D/i\n"));
        assertTrue(new LogFormatter().format(new LogRecord(Level.WARNING, "w")).endsWith(" W/w\n"));

        LogRecord thrown = new LogRecord(Level.SEVERE, "failed");
        thrown.setThrown(new RuntimeException("cause"));
        // The throwable text follows the message with no separator between them.
        assertTrue(new LogFormatter().format(thrown).contains("failedjava.lang.RuntimeException: cause"));
    }

    @Test
    public void uncaughtExceptionIsLoggedAndHandedToTheReplacedHandler() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handed = new ArrayList<>();
        // The recording handler is in place before UncaughtExceptionLogger is created and called,
        // so the test can see the crash handed on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        try {
            UncaughtExceptionLogger handler = new UncaughtExceptionLogger();
            AppLogger.getInstance().setLogger(recordingLogger(records));
            RuntimeException crash = new RuntimeException("crash", new IllegalArgumentException("root"));
            handler.uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, handed.get(0));
            assertTrue(records.get(0).getMessage().endsWith("java.lang.RuntimeException: crash"));
            // One record for the crash line plus one per stack frame of its cause. The crash's own
            // frames add no records.
            assertEquals(1 + crash.getCause().getStackTrace().length, records.size());
        } finally {
            // Restores the earlier default handler so later tests run with it.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
