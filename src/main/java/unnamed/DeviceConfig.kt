package unnamed

/**
 * Which stored devices the screens list.
 */
class DeviceConfig {
    companion object {
        /** Model ids containing this are sync boxes; queryAllDevices lists the rest, the lights. */
        fun getDeviceFilter(): String = IconMapper.prefix

        /** The device type the sync screen loads: the light belt. */
        fun getDeviceType(): Int = 1002
    }
}
