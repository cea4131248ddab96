package info.collide.mm.core;

/**
 * A ServerCsvLog that writes nothing, used when no log file can be opened.
 */
public class NullServerCsvLog extends ServerCsvLog {

    public NullServerCsvLog() {
        // A null stream turns off both the header line and every later write in the base class.
        super(0, null);
    }
}
