package unnamed

/** The stored device, under the name the repositories use. */
typealias DeviceUpdate = BleDevice
