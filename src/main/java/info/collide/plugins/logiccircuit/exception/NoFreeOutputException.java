package info.collide.plugins.logiccircuit.exception;

import info.collide.plugins.logiccircuit.LogicCircuitProp;

/**
 * Exception, which means, that
 * the gate has no free output, to connect
 * another input.
 *
 */
public class NoFreeOutputException extends NoFreeSlotException
{

    /**
     * Default Exception message, implemented with locales.
     * @see LogicCircuitProp#getProp(java.lang.String)
     */
    public NoFreeOutputException()
    {
          // The message comes from the localized properties at construction time, so it follows
          // the current locale.
          this(LogicCircuitProp.getProp("nofreeoutputexception.message"));
    }

    /**
     * Same as other constructor, but message is given as Parameter
     * @param string the message
     * @see NoFreeSlotException#NoFreeSlotException(java.lang.String)
     */
    public NoFreeOutputException(String string)
    {
        super(string);        
    }

}
