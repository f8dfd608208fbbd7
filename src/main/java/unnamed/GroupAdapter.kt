/*
 * Lists ColorMusic groups as item_mult_color rows, paints each row's colours and marks the row at
 * selectedPosition.
 */
package unnamed

import android.view.View
import com.renvitec.baselib.view.CustomShapeImageView
import com.renvitec.sync.R

/**
 * The colour groups on the colour editor.
 */
class GroupAdapter : BaseBindingAdapter<MultColorItemBinding, ColorMusic>() {

    @JvmField
    var selectedPosition = 0

    override fun getItemLayoutId(viewType: Int) = R.layout.item_mult_color

    override fun bind(binding: MultColorItemBinding, item: ColorMusic, position: Int) {
        showColors(binding.colorView, item.colorValues)
        // Only the row at selectedPosition shows selectedView; changing the field alone does not
        // redraw rows already bound.
        binding.selectedView.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
    }
}

/** One colour fills the view, several make a gradient. */
internal fun showColors(view: CustomShapeImageView, colors: IntArray?) {
    // On null or empty input the view keeps what it showed before, which for a recycled row is the
    // previous group's colours.
    if (colors == null || colors.isEmpty()) return
    if (colors.size == 1) view.setSolidColor(colors[0]) else view.setGradientColor(colors)
}
