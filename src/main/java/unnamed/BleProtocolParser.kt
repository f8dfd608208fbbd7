package unnamed

/**
 * The frames between the app and a sync box / light belt, one format both ways.
 *
 * Command, written by the app to the write characteristic: [opcode][payload]. Every number is one
 * unsigned byte, except those marked u16: two bytes, little-endian.
 *
 *   opcode  builder                      payload                          the device sets
 *   0x01    buildParamsCmd(e, m, s)      effect, mode, speed              state dimmerMode e, mode m
 *   0x02    buildValueCmd(v)             signal                           settings red
 *   0x03    buildArrayCmd(l, c, colors)  light, colour group, R G B each  settings flash = c
 *   0x04    buildByteCmd(v)              rate                             settings ww
 *   0x05    buildPairCmd(r, ch)          zigbee random u16, channel       settings zigbeeState 2 (joined)
 *   0x06    buildIdCmd(t)                display type                     settings vol
 *   0x07    buildTypeCmd(t)              type (0 before the light is deleted)  settings brightness
 *   0x08    buildFlagCmd(on)             1 on, 0 off                      settings green
 *   0x09    buildNoArgsCmd()             -                                nothing (asks for both reports)
 *   0x0A    buildColorCmd(i)             colour-temperature index         settings blue
 *   0x0B    getModeCommand(m)            mode                             settings mode
 *   0x0C    buildBlinkCmd()              -                                nothing (blinks)
 *   0x0D    buildDimmerCmd(p)            dimmer positions u16 (bit n = position n)
 *   0x0E    buildXyColorCmd(x, y, m)     CIE x u16, CIE y u16, mode
 * Each command sets the same field that BleManager's own copy of the settings takes for it.
 *
 * Reports, read from or notified by the device after every command:
 *   light settings (notify characteristic): brightness, vol, red, green, blue, cw, ww, mode, flash,
 *     zigbeeState; a frame of 6 bytes or fewer is the short form and carries the first fields only.
 *   device state (sx characteristic): switchState, timeMinutes u16, mode, tempAdjust,
 *     humidityAdjust, vol, lightCtrlMode, dimmerMode, status, settingCount.
 *   model id (0x2A24) and version (0x2A26): ASCII text; zigbee MAC (0x2A23): 8 bytes.
 */
object BleProtocolParser {
    const val PARAMS = 0x01
    const val VALUE = 0x02
    const val ARRAY = 0x03
    const val BYTE = 0x04
    const val PAIR = 0x05
    const val ID = 0x06
    const val TYPE = 0x07
    const val FLAG = 0x08
    const val NO_ARGS = 0x09
    const val COLOR = 0x0A
    const val MODE = 0x0B
    const val BLINK = 0x0C
    const val DIMMER = 0x0D
    const val XY_COLOR = 0x0E

    private fun frame(opcode: Int, vararg payload: Int) = ByteArray(payload.size + 1) { (if (it == 0) opcode else payload[it - 1]).toByte() }

    fun buildParamsCmd(effectId: Int, mode: Int, speed: Int) = frame(PARAMS, effectId, mode, speed)

    fun buildValueCmd(value: Int) = frame(VALUE, value)

    fun buildArrayCmd(lightId: Int, colorId: Int, colors: IntArray) =
        frame(ARRAY, lightId, colorId, *colors.flatMap { listOf(it shr 16, it shr 8, it) }.toIntArray())

    fun buildByteCmd(value: Int) = frame(BYTE, value)

    fun buildPairCmd(zigbeeRandom: Int, channel: Int) = frame(PAIR, zigbeeRandom, zigbeeRandom shr 8, channel)

    fun buildIdCmd(type: Int) = frame(ID, type)

    fun buildTypeCmd(type: Int) = frame(TYPE, type)

    fun buildFlagCmd(on: Boolean) = frame(FLAG, if (on) 1 else 0)

    fun buildNoArgsCmd() = frame(NO_ARGS)

    fun buildColorCmd(index: Int) = frame(COLOR, index)

    fun getModeCommand(mode: Int) = frame(MODE, mode)

    fun buildBlinkCmd() = frame(BLINK)

    fun buildDimmerCmd(positions: Int) = frame(DIMMER, positions, positions shr 8)

    fun buildXyColorCmd(x: Int, y: Int, mode: Int) = frame(XY_COLOR, x, x shr 8, y, y shr 8, mode)

    /** The checked dimmer positions as one mask, bit n for position n. */
    fun toDimmerPosition(positions: IntArray) = positions.fold(0) { mask, p -> mask or (1 shl p) }

    fun parseLightSettings(value: ByteArray) = lightSettings(value, 10)

    fun parseShortLightSettings(value: ByteArray) = lightSettings(value, 6)

    private fun lightSettings(value: ByteArray, size: Int): LightSettings {
        val b = IntArray(10) { if (it < size && it < value.size) value[it].toInt() and 0xFF else 0 }
        return LightSettings().apply {
            brightness = b[0]; vol = b[1]; red = b[2]; green = b[3]; blue = b[4]
            cw = b[5]; ww = b[6]; mode = b[7]; flash = b[8]; zigbeeState = b[9]
        }
    }

    fun parseDeviceState(value: ByteArray): DeviceState {
        val b = IntArray(11) { if (it < value.size) value[it].toInt() and 0xFF else 0 }
        return DeviceState().apply {
            switchState = b[0]; timeMinutes = b[1] or (b[2] shl 8); mode = b[3]; tempAdjust = b[4]
            humidityAdjust = b[5]; vol = b[6]; lightCtrlMode = b[7]; dimmerMode = b[8]; status = b[9]; settingCount = b[10]
        }
    }

    fun parseModelId(value: ByteArray) = String(value, Charsets.US_ASCII)
}
