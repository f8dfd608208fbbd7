/*
 * Shows strength values as rows labelled by string resource; the row equal to the selected
 * strength is drawn opaque and the rest at half alpha.
 */
package unnamed

import com.renvitec.sync.R

/**
 * The strengths 0 to 3 in the strength dialog.
 */
class StrengthAdapter : BaseBindingAdapter<RateItemBinding, Int>() {

    private var selected = 0

    fun setSelected(strength: Int) {
        selected = strength
        // A full refresh is needed because both the old and the new selected rows change alpha.
        notifyDataSetChanged()
    }

    override fun getItemLayoutId(viewType: Int) = R.layout.item_rate

    override fun bind(binding: RateItemBinding, item: Int, position: Int) {
        // item must be 0 to 3, the indices of LABELS.
        binding.rateText.setText(LABELS[item])
        binding.root.alpha = if (item == selected) 1f else 0.5f
    }

    private companion object {
        val LABELS = intArrayOf(R.string.priority_weak, R.string.priority_normal, R.string.priority_high, R.string.priority_highest)
    }
}
