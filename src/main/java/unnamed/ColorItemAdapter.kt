/*
 * Draws each colour point of one group as a solid swatch with the shared corner radius, and shows
 * the selection mark only on the row at selectedPosition (the first row until changed).
 */
package unnamed

import android.view.View
import com.renvitec.sync.R

/**
 * The colour points of one group on the colour editor.
 */
class ColorItemAdapter : BaseBindingAdapter<ColorEditItemBinding, ColorPoint>() {

    @JvmField
    var selectedPosition = 0

    @JvmField
    var cornerRadius = 0

    override fun getItemLayoutId(viewType: Int) = R.layout.item_color_edit

    override fun bind(binding: ColorEditItemBinding, item: ColorPoint, position: Int) {
        // The radius is applied on each bind, so a new cornerRadius reaches a row only when that
        // row is rebound.
        binding.colorView.cornerRadius = cornerRadius.toFloat()
        binding.colorView.setSolidColor(item.colorValue)
        binding.selectedView.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
    }
}
