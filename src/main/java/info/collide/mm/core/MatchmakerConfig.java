package info.collide.mm.core;

/**
 * Configuration of the MatchMaker clients: the ports a client may use
 * to export itself for the server's callbacks. The values come from the
 * system properties <code>matchmaker.clientport</code> and
 * <code>matchmaker.clientportrange</code>.
 */
public class MatchmakerConfig {

    /** first callback port, if not configured */
    public static final int DEFAULT_CLIENT_PORT = 7790;

    /** number of callback ports, if not configured */
    public static final int DEFAULT_CLIENT_PORT_RANGE = 100;

    /**
     * @return the first port a client may be exported on
     */
    public static int getMmClientPort() {
        // Integer.getInteger falls back to the default when the property is missing or not a
        // parsable integer.
        return Integer.getInteger("matchmaker.clientport", DEFAULT_CLIENT_PORT).intValue();
    }

    /**
     * @return the number of ports, starting at getMmClientPort(), that clients may use
     */
    public static int getMmClientPortRange() {
        // With the defaults, clients may use ports 7790 through 7889.
        return Integer.getInteger("matchmaker.clientportrange", DEFAULT_CLIENT_PORT_RANGE).intValue();
    }
}
