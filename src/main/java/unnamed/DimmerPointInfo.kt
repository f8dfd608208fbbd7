package unnamed

/**
 * A point on the room palette with the colours and dimmer positions (1..11) found there.
 */
class DimmerPointInfo {
    var x = 0f
    var y = 0f
    val colors: MutableList<Int> = ArrayList()
    val positions: MutableList<Int> = ArrayList()
}
