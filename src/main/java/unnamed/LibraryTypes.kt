package unnamed

import android.graphics.Path
import android.view.ViewGroup
import androidx.fragment.app.Fragment

// Types the library-shaped files of this package build on.

abstract class PathShape {
    abstract fun draw(path: PathBuilder, maxWidth: Float, maxHeight: Float, offset: Float)
}

open class PathBuilder : Path() {
    /** Starts a new outline at (startX, startY). */
    fun reset(startX: Float, startY: Float, startAngle: Float, sweepAngle: Float) {
        reset()
        moveTo(startX, startY)
    }
}

abstract class AbstractSupport

interface SuppressLayoutImpl

open class SuppressLayoutImplBase(@JvmField val viewGroup: ViewGroup) : SuppressLayoutImpl

interface Deferred2<R>

interface Subscriber<R>

abstract class FragmentViolation(val fragment: Fragment, message: String?) : RuntimeException(message)
