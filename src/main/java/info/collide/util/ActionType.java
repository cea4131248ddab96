package info.collide.util;

/**
 * marks a kind of action a component supports.
 */
public interface ActionType
{
}
