/*
 * Adds no members; concrete subclasses implement every abstract AbstractGateView method.
 */
package info.collide.plugins.logiccircuit.abstractview;

public abstract class InOutputGateView extends AbstractGateView
{
}
