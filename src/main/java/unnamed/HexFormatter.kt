package unnamed

/**
 * Bytes as upper-case hex pairs, e.g. 0x0A 0xFF as "0AFF".
 */
object HexFormatter {
    fun toHexString(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it) }
}
