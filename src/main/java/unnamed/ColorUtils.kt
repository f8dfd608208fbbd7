/*
 * rgbToXy linearises each sRGB channel, converts to XYZ with the sRGB matrix, and divides X and Y
 * by X + Y + Z.
 */
package unnamed

import kotlin.math.pow

object ColorUtils {

    /**
     * The CIE 1931 xy chromaticity of an sRGB colour (each part 0..255); black gives 0, 0.
     */
    fun rgbToXy(r: Int, g: Int, b: Int): DoubleArray {
        fun linear(c: Int): Double {
            val v = c / 255.0
            // Undoes the sRGB gamma: values up to 0.04045 are divided by 12.92, larger ones follow
            // the 2.4 power curve. For example, 255 gives 1.0 and 0 gives 0.
            return if (v > 0.04045) ((v + 0.055) / 1.055).pow(2.4) else v / 12.92
        }
        val rl = linear(r)
        val gl = linear(g)
        val bl = linear(b)
        val x = rl * 0.4124 + gl * 0.3576 + bl * 0.1805
        val y = rl * 0.2126 + gl * 0.7152 + bl * 0.0722
        val z = rl * 0.0193 + gl * 0.1192 + bl * 0.9505
        val sum = x + y + z
        // Dividing by the sum drops brightness. Pure red (255, 0, 0) has sum 0.6443, so x = 0.4124
        // / 0.6443 ≈ 0.640 and y = 0.2126 / 0.6443 ≈ 0.330.
        return if (sum == 0.0) doubleArrayOf(0.0, 0.0) else doubleArrayOf(x / sum, y / sum)
    }
}
