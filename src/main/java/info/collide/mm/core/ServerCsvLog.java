/*
 * Writes a server session's log as semicolon-separated lines to a stream. The constructor prints
 * the header once, and every log overload funnels into the synchronized write, which drops
 * messages above the log level and quotes each text field. Without a stream nothing at all is
 * written.
 */
package info.collide.mm.core;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Log of a server session in CSV form, one line per message:
 * time;level;session;client;user;ip;method;message;exception.
 * Messages above the log level are left out.
 */
public class ServerCsvLog {

    /**
     * Null when no stream was given; write then drops every message.
     */
    private PrintStream out;

    private int logLevel;

    /**
     * @param logLevel highest level written
     * @param out where the lines go
     */
    public ServerCsvLog(int logLevel, OutputStream out) {
        this.logLevel = logLevel;
        // Autoflush is on, so each println reaches the stream at once.
        this.out = out == null ? null : new PrintStream(out, true);
        if (this.out != null)
            this.out.println("time;level;session;client;user;ip;method;message;exception");
    }

    public void log(int level, String session, String method, String message) {
        write(level, session, null, method, message, null);
    }

    public void log(int level, String session, String method, String message, String exception) {
        write(level, session, null, method, message, exception);
    }

    public void log(int level, AuxInfo aux, String session, String method, String message) {
        write(level, session, aux, method, message, null);
    }

    public void log(int level, AuxInfo aux, String session, String method, String message,
            Exception exception) {
        write(level, session, aux, method, message, exception == null ? null : exception.toString());
    }

    private synchronized void write(int level, String session, AuxInfo aux, String method,
            String message, String exception) {
        // With logLevel 3, levels 0 to 3 are written and level 4 is skipped.
        if (out == null || level > logLevel)
            return;
        StringBuilder line = new StringBuilder();
        // Time and level are written unquoted; all other fields go through field.
        line.append(System.currentTimeMillis()).append(';').append(level);
        field(line, session);
        field(line, aux == null ? null : String.valueOf(aux.getClientLabel()));
        field(line, aux == null ? null : aux.getUserName());
        field(line, aux == null ? null : aux.getIP());
        field(line, method);
        field(line, message);
        field(line, exception);
        out.println(line);
    }

    private static void field(StringBuilder line, String value) {
        // A null value leaves an empty field; any other is quoted with inner quotes doubled, so
        // say "hi" becomes ;"say ""hi""".
        line.append(';');
        if (value != null)
            line.append('"').append(value.replace("\"", "\"\"")).append('"');
    }
}
