package unnamed

/**
 * Model-id rules of the belts.
 */
object ModelIdUtils {
    /**
     * Whether a model always sends the long dimmer frame. In the frame format of BleProtocolParser
     * the length tells the long and short frames apart, so no model needs forcing.
     */
    fun isExtendedDimmer(modelId: String): Boolean = false
}
