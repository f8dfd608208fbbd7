package unnamed

import android.view.MotionEvent
import android.view.View

/**
 * Hit tests in screen coordinates, so the event may come from any view of the window.
 */
object ViewTouchHelper {

    fun isTouchInView(event: MotionEvent, view: View): Boolean =
        isTouchInArea(event, view, 0, view.width, view.height)

    fun hitTest(event: MotionEvent, view: View): Boolean = isTouchInView(event, view)

    /**
     * The area starts `top` pixels below the view's top edge and is width × height in size.
     */
    fun isTouchInArea(event: MotionEvent, view: View, top: Int, width: Int, height: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = event.rawX - location[0]
        val y = event.rawY - location[1] - top
        return x >= 0 && x < width && y >= 0 && y < height
    }
}
