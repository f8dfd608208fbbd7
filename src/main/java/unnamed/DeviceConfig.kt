package unnamed

/**
 * Which stored devices the screens list.
 */
class DeviceConfig {
    companion object {
        /** Model ids containing this are sync boxes; queryAllDevices lists the rest, the lights. */
        fun getDeviceFilter(): String = IconMapper.prefix

        /** The device type the sync tab loads its box by (the light belt's, which boxes and lights share). */
        fun getDeviceType(): Int = 1002
    }
}
