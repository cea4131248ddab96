package info.collide.plugins.dyna;

/**
 * Model of a RateNode; name and value as in DynaModel.
 */
public class RateModel extends DynaModel {
}
