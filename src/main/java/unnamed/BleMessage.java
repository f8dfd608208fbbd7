package unnamed;

import java.util.UUID;

/**
 * One frame that went to or came from a device, with the characteristic it passed through.
 */
public class BleMessage {
    public final int deviceId;
    public final String address;
    public final byte[] data;
    public final UUID uuid;

    public BleMessage(int deviceId, String address, byte[] data, UUID uuid) {
        this.deviceId = deviceId;
        this.address = address;
        this.data = data;
        this.uuid = uuid;
    }
}
