package unnamed;

/**
 * Lights that the colour wheel colours together.
 */
public abstract class BleGroup extends CmdItem {
}
