package info.collide.plugins.dyna;

/**
 * Model of a ClockNode; name and value as in DynaModel.
 */
public class ClockModel extends DynaModel {
}
