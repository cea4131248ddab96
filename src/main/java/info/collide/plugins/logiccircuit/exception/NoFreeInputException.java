package info.collide.plugins.logiccircuit.exception;

import info.collide.plugins.logiccircuit.LogicCircuitProp;

/**
 * Thrown when a gate has no free input slot left for another cable; caught by the veto manager to
 * refuse the edge.
 */
public class NoFreeInputException
        extends NoFreeSlotException
{

    /**
     * Default Exception message, implemented with locales.
     * @see LogicCircuitProp#getProp(java.lang.String)
     */
    public NoFreeInputException()
    {
        // The message comes from the localized properties at construction time.
        this(LogicCircuitProp.getProp("nofreeinputexception.message"));                
    }

    /**
     * Same as the other constructor, but the message is given through here.
     * @param string the message of the exception
     * @see NoFreeSlotException#NoFreeSlotException(java.lang.String)
     */
    public NoFreeInputException(String string)
    {
        super(string);
    }

}
