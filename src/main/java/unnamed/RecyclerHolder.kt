package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** The position this row was last bound at. */
    var boundPosition = RecyclerView.NO_POSITION
        private set

    fun setPosition(position: Int) {
        boundPosition = position
    }
}
