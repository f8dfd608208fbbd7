package unnamed;

/**
 * How long BleManagerBase.startScan scans, in seconds; each screen sets it before it scans.
 */
public class ScanConfig {
    public static int scanDuration = 90;
}
