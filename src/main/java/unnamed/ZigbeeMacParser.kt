package unnamed

/**
 * The zigbee MAC (IEEE address) the belt reports as raw bytes, shown as hex pairs joined by ':'.
 */
object ZigbeeMacParser {
    fun parse(bytes: ByteArray): String = bytes.joinToString(":") { "%02X".format(it) }
}
