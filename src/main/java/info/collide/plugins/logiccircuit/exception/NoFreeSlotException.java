package info.collide.plugins.logiccircuit.exception;

import info.collide.plugins.logiccircuit.LogicCircuitProp;

/**
 * Very similar to {@link Throwable},
 * with the difference, that the standard message is taken from
 * {@link LogicCircuitProp}.
 */
public class NoFreeSlotException extends Throwable
{

    /**
     * Default Exception message, implemented with locales.
     * @see LogicCircuitProp#getProp(java.lang.String)
     */
    public NoFreeSlotException()
    {
        // The message is read from the localized properties under the common slot key.
        this(LogicCircuitProp.getProp("nofreeslotexception.message"));
    }

    /**
     * Same as the constructor of {@link Throwable}, the message is given here.
     * @param string message
     */
    public NoFreeSlotException(String string)
    {
        super(string);
    }

    /**
     * same as other constructor, but here the message is predefined with the
     * cause message.
     * @param thrwbl the cause.
     */
    public NoFreeSlotException(Throwable thrwbl)
    {
        super(thrwbl);
    }

    /**
     * Constructor, where the message and the cause are given.
     * @param string the message
     * @param thrwbl the cause
     * @see NoFreeSlotException#NoFreeSlotException(java.lang.String)
     * @see NoFreeSlotException#NoFreeSlotException(java.lang.Throwable)
     */
    public NoFreeSlotException(String string, Throwable thrwbl)
    {
        super(string, thrwbl);
    }
}
