package unnamed

import com.renvitec.sync.R

/**
 * The cards of the stored lights on the light search screen. getDevices is the adapter's own
 * list: callers change it and then notify.
 */
class DeviceListAdapter : BaseBindingAdapter<SearchLightCardItemBinding, BleDevice>() {

    interface Listener {
        fun onEditClick(position: Int)
        fun onDeleteClick(position: Int)
    }

    private var listener: Listener? = null

    init {
        setItems(ArrayList())
    }

    fun setLightCardListener(listener: Listener) {
        this.listener = listener
    }

    fun getDevices(): MutableList<BleDevice> = items!!

    fun setDevices(devices: MutableList<BleDevice>) = setItems(devices)

    override fun getItemLayoutId(viewType: Int) = R.layout.item_search_light_card

    override fun bind(binding: SearchLightCardItemBinding, item: BleDevice, position: Int) {
        binding.iconImage.setImageResource(DeviceIcons.INSTANCE.getIconResId(item.deviceType))
        binding.nameText.text = item.deviceName
        binding.editButton.setOnClickListener { listener?.onEditClick(position) }
        binding.deleteButton.setOnClickListener { listener?.onDeleteClick(position) }
    }
}
