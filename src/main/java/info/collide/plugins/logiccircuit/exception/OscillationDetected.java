package info.collide.plugins.logiccircuit.exception;

import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.LogicCircuitProp;

/**
 * This exception should be thrown, if an oscillation during the simulation
 * was detected. It will save the gate, which's action was executed while an
 * oscillation was detected.
 *
 */
public class OscillationDetected
        extends Throwable
{
    /**
     * The gate, which has seen, that there was an oscillation
     */
    private AbstractGate gate;

    /**
     * Same as standard constructor of Throwable, but here the message
     * is predefined with a standard message ("oscillationdetected.message").
     * @see LogicCircuitProp#getProp(java.lang.String)
     *
     * @param reason the gate, which has seen the oscillation
     */
    public OscillationDetected(AbstractGate reason)
    {
        // The message is looked up in the localized properties when the exception is created.
        this(LogicCircuitProp.getProp("oscillationdetected.message"), reason);
    }

    /**
     * Same as default constructor.
     *
     * @param string the message
     * @param reason the gate, which has seen the oscillation
     */
    public OscillationDetected(String string, AbstractGate reason)
    {
        super(string);
        // Keeps the gate so the handler can tell which gate detected the oscillation; it may be
        // replaced later through setGate.
        this.gate = reason;
    }

    /**
     * @return the gate, which has seen the oscillation
     */
    public AbstractGate getGate()
    {
        return gate;
    }

    /**
     * @param gate the happened gate to set
     */
    public void setGate(AbstractGate gate)
    {
        this.gate = gate;
    }
}
