/*
 * Shows each BleDevice as an item_position_light row with its icon, name, selection and an on/off
 * switch. Switch changes and row taps go to the registered OnLightListener along with the item and
 * its position.
 */
package unnamed

import com.renvitec.sync.R

/**
 * The lights on the position screen, shown in pages of three. A light's switch turns it on or
 * off; a tap on the row selects it.
 */
class DeviceAdapter : BaseBindingAdapter<PositionLightItemBinding, BleDevice>() {

    interface OnLightListener {
        fun onLightToggled(device: BleDevice, position: Int, isOn: Boolean)
        fun onLightSelected(device: BleDevice, position: Int)
    }

    private var lightListener: OnLightListener? = null

    init {
        setItems(ArrayList())
    }

    fun setmOnLightListener(listener: OnLightListener) {
        lightListener = listener
    }

    /**
     * init sets an empty list, so this is non-null unless setItems is later given null.
     */
    fun getDevices(): MutableList<BleDevice> = items!!

    fun setDevices(devices: MutableList<BleDevice>) = setItems(devices)

    override fun getItemLayoutId(viewType: Int) = R.layout.item_position_light

    override fun bind(binding: PositionLightItemBinding, item: BleDevice, position: Int) {
        binding.iconImage.setImageResource(DeviceIcons.INSTANCE.getIconResId(item.deviceType))
        binding.nameText.text = item.name
        binding.root.isSelected = item.isSelected
        // The listener is detached first so that setting isChecked for a reused row does not
        // report a toggle.
        binding.switchBox.setOnCheckedChangeListener(null)
        // A null dimmer counts as 0, so the switch shows off; any other value shows on.
        binding.switchBox.isChecked = (item.dimmer ?: 0) != 0
        binding.switchBox.setOnCheckedChangeListener { _, isOn -> lightListener?.onLightToggled(item, position, isOn) }
        binding.root.setOnClickListener { lightListener?.onLightSelected(item, position) }
    }
}
