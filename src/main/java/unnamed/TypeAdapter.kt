/*
 * Adapter for carousel items, each with an icon, a name and a type. The item at selectedIndex is
 * drawn opaque and the others at half alpha.
 */
package unnamed

import com.renvitec.sync.R

/**
 * The sync modes in the carousel of the main screen.
 */
class TypeAdapter : BaseBindingAdapter<ModelItemBinding, TypeAdapter.Item>() {

    class Item(@JvmField val type: Int, @JvmField val iconRes: Int, @JvmField val name: String)

    private var selectedIndex = 0

    /**
     * No redraw is requested here, so the new alpha shows only when rows are next bound.
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun setData(items: MutableList<Item>) = setItems(items)

    override fun getItemLayoutId(viewType: Int) = R.layout.item_model

    override fun bind(binding: ModelItemBinding, item: Item, position: Int) {
        binding.iconImage.setImageResource(item.iconRes)
        binding.nameText.text = item.name
        // Selection is by position rather than by item, so it follows list order.
        binding.root.alpha = if (position == selectedIndex) 1f else 0.5f
    }
}
