package unnamed

import androidx.core.graphics.ColorUtils

object ColorHelper {

    /**
     * Light colours take dark text and icons on top of them.
     */
    fun isLightColor(color: Int): Boolean = ColorUtils.calculateLuminance(color) > 0.5
}
