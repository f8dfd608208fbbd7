package unnamed;

/**
 * The ATT MTU of the last link, as the device agreed it; a write carries at most mtu - 3 bytes.
 */
public class BleConfig {
    public static int mtu = 23;
}
