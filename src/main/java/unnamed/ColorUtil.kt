/*
 * isDark is the negation of ColorHelper.isLightColor, so a colour whose luminance is exactly 0.5
 * counts as dark.
 */
package unnamed

object ColorUtil {

    fun isDark(color: Int): Boolean = !ColorHelper.isLightColor(color)
}
