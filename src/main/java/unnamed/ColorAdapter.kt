package unnamed

import android.view.View
import com.renvitec.sync.R

/**
 * The colour groups of the sync screens. A row tap picks the group; its edit label opens the
 * group's editor.
 */
class ColorAdapter : BaseBindingAdapter<SyncColorItemBinding, ColorMusic>() {

    interface OnColorClickListener {
        fun onColorClick(position: Int)
    }

    @JvmField
    var selectedPosition = 0

    private var listener: OnColorClickListener? = null

    fun setListener(listener: OnColorClickListener) {
        this.listener = listener
    }

    override fun getItemLayoutId(viewType: Int) = R.layout.item_sync_color

    override fun bind(binding: SyncColorItemBinding, item: ColorMusic, position: Int) {
        showColors(binding.colorView, item.colorValues)
        binding.selectedView.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
        binding.editView.setOnClickListener { listener?.onColorClick(position) }
    }
}
