package info.collide.util;

import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A PrintStream that writes log messages up to a log level, each with
 * the time and its level.
 */
public class TypedLogStream extends PrintStream implements TypedLogConstants {

    /**
     * A stream that logs nothing and swallows what is printed to it.
     */
    public static final TypedLogStream NULL_STREAM = new TypedLogStream(LOG_NONE,
            OutputStream.nullOutputStream());

    private final int logLevel;

    /**
     * SimpleDateFormat is not thread-safe. It is used only inside the synchronized log methods.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * @param logLevel the highest level that is written
     * @param out where the messages go
     */
    public TypedLogStream(int logLevel, OutputStream out) {
        // Autoflush is on, so every println is flushed at once.
        super(out, true);
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Writes the message if its level is at most the stream's level.
     */
    public synchronized void log(int level, String message) {
        // Levels compare as numbers: a stream at LOG_WARNING (2) writes levels 1 and 2 and drops 3
        // to 5.
        if (level > logLevel)
            return;
        println(format.format(new Date()) + " [" + level + "] " + message);
    }

    /**
     * Writes the message and the stack trace of the throwable.
     */
    public synchronized void log(int level, String message, Throwable t) {
        if (level > logLevel)
            return;
        // The nested call re-enters the lock this thread already holds and passes the same level
        // check.
        log(level, message + ": " + t);
        // The trace lines get no time or level prefix. Log calls from other threads wait until the
        // trace is written.
        t.printStackTrace(this);
    }
}
