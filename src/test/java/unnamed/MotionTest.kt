/*
 * Checks two pieces of motion code under Robolectric. One is how MotionScene picks a state's
 * constraint set from the width and height it is given. The other is how a Waveform evaluates its
 * shape, fits a spline through its points and prints them. Attributes reach the constructors as
 * XmlPullParsers built from Robolectric attribute sets.
 */
package unnamed

import androidx.constraintlayout.core.motion.utils.CurveFit
import androidx.constraintlayout.widget.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.xmlpull.v1.XmlPullParser

/** The scene's state lookup and the waveform's shapes, curve and text. */
@RunWith(RobolectricTestRunner::class)
class MotionTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds an attribute set from pairs of attribute resource and value, and hands it over as the
     * parser the constructors read.
     */
    private fun tag(vararg attributes: Pair<Int, String>) =
        Robolectric.buildAttributeSet().apply { attributes.forEach { addAttribute(it.first, it.second) } }.build() as XmlPullParser

    @Test
    fun aStateIsFoundByItsIdAndKeepsItsCurrentSetWhileThatStillMatches() {
        val scene = MotionScene(context, tag())
        // State color_list uses act_about, with a variant using act_help when the width is more
        // than 600px.
        val state = MotionScene.State(context, tag(android.R.attr.id to "@id/color_list", R.attr.constraints to "@layout/act_about"))
        state.addVariant(MotionScene.Variant(context, tag(R.attr.constraints to "@layout/act_help", R.attr.region_widthMoreThan to "600px")))
        scene.stateSets.put(state.id, state)
        val wide = com.renvitec.sync.R.layout.act_help

        // At width 700 the variant matches, so act_help is chosen.
        assertEquals(wide, scene.findTargetState(state.id, state.id, 700f, 100f))
        scene.currentStateId = wide
        // With act_help current, width 700 keeps it; at 500 the variant no longer matches, so the
        // base act_about is returned.
        assertEquals(wide, scene.getNextState(-1, 700, 100))
        assertEquals(com.renvitec.sync.R.layout.act_about, scene.getNextState(-1, 500, 100))
    }

    @Test
    fun aSquareWaveAlternatesAndTenPointsMakeACurveAndAText() {
        // An anonymous subclass with no members gives a concrete instance to test.
        val wave = object : Waveform() {}
        wave.setName("w")
        // Ten points at positions 0, 10, up to 90 with values 0 to 9; the fourth argument 1 is the
        // shape the test name calls square.
        for (i in 0 until 10) wave.addPoint(i * 10, i.toFloat(), 0f, 1, 0f)
        // The square wave is 1 at a quarter of a period and -1 at three quarters.
        assertEquals(listOf(1f, -1f), listOf(wave.evaluateWave(0.25f), wave.evaluateWave(0.75f)))
        wave.buildCurve(CurveFit.SPLINE)
        // The fitted curve gives 9 at 0.9, the value of the point at position 90.
        assertEquals(9.0, wave.mCurveFit.getPos(0.9, 0), 1e-6)
        // toString starts with the name, then each point as [position , value].
        assertEquals("w[0 , 0] [10 , 1] ", wave.toString().substring(0, 18))
    }
}
