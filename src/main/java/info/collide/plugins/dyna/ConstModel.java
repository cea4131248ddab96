package info.collide.plugins.dyna;

/**
 * Model of a ConstNode; name and value as in DynaModel.
 */
public class ConstModel extends DynaModel {
}
