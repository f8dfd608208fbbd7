/*
 * Maps data-binding attributes in layouts onto dimmer, custom-shape, icon and text views, and
 * holds no state of its own. Data binding calls each adapter whenever the bound expression
 * changes, and @JvmStatic lets its generated code call them as static methods. Many adapters
 * return early on null, so the view keeps whatever it last showed. The device adapters pick icons,
 * tints, strokes and text colors from a BleDevice's type, connectStatus, isSelected and
 * decodeColorIndex. The listener adapters pass the callback straight to the view.
 */
package com.renvitec.baselib.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.databinding.BindingAdapter
import com.renvitec.baselib.R
import unnamed.ColorPoint
import unnamed.BleDevice
import unnamed.IconMapper

object ViewBindings {

    @JvmStatic
    @BindingAdapter("app:dw_data")
    fun bindColorWheelData(view: DimmerColorWheelView, data: ColorPoint?) {
        // A null point is ignored rather than cleared, so the wheel keeps its previous color.
        data?: return
        view.setData(data)
    }

    @JvmStatic
    @BindingAdapter("app:dw_rms_data")
    fun bindPositionData(view: DimmerPositionView, model: BleDevice?) {
        // Unlike most device adapters here, null is forwarded, so selectModel receives null when
        // the bound device is unset.
        view.selectModel(model, false)
    }

    @JvmStatic
    @BindingAdapter("app:dp_rms_list")
    fun bindPositionList(view: DimmerPositionView, list: List<BleDevice>?) {
        view.setModels(list)
    }

    @JvmStatic
    @BindingAdapter("app:csl_colors")
    fun bindConstraintBackground(view: CustomShapeConstraintLayout, colors: IntArray?) {
        colors?: return
        // A null array leaves the background untouched. An empty array falls back to a fixed
        // color, one entry paints that color solid, and two or more become a gradient, e.g. [red,
        // blue] goes to setGradientColor.
        if (colors.isEmpty()) {
            view.setSolidColor(0x0AFFFFFF)
        } else {
            if (colors.size == 1) {
                view.setSolidColor(colors[0])
            } else {
                view.setGradientColor(colors)
            }
        }
    }


    @JvmStatic
    @BindingAdapter("app:csiv_colors")
    fun bindImageBackground(view: CustomShapeImageView, colors: IntArray?) {
        colors?: return
        // Same rule as bindConstraintBackground, applied to the image view.
        if (colors.isEmpty()) {
            view.setSolidColor(0x0AFFFFFF)
        } else {
            if (colors.size == 1) {
                view.setSolidColor(colors[0])
            } else {
                view.setGradientColor(colors)
            }
        }
    }

    @JvmStatic
    @BindingAdapter("app:di_icon")
    fun bindImageIcon(view: ImageView, device: BleDevice?) {
        device?: return
        // Type 3 always shows the error icon, whatever connectStatus holds. For other types,
        // connectStatus 1 picks the online icon and any other value, such as 0 or 2, picks the
        // offline one.
        when (device.type) {
            3 -> view.setImageResource(IconMapper.errorIcon(device.modelId))

            else -> {
                if (device.connectStatus == 1) {
                    view.setImageResource(IconMapper.onlineIcon(device.modelId))
                } else {
                    view.setImageResource(IconMapper.offlineIcon(device.modelId))
                }
            }
        }
    }

    @JvmStatic
    @BindingAdapter("app:tv_version")
    fun bindVersionText(view: TextView, version: String?) {
        // Both null and "" fall back to the literal "1.0.0". A blank string such as " " is shown
        // as it is.
        val isEmpty = version == null || version.isEmpty()
        view.text = if (isEmpty) "1.0.0" else version
    }


    @JvmStatic
    @BindingAdapter("app:dw_change_listener")
    fun bindColorChangeListener(view: DimmerColorWheelView, listener: DimmerColorWheelView.OnColorChangeListener) {
        view.setChangedListener(listener)
    }

    @JvmStatic
    @BindingAdapter("app:dw_height")
    fun bindHeightModel(view: DimmerPositionView, isHeight: Boolean) {
        view.setHeightModel(isHeight)
    }

    @JvmStatic
    @BindingAdapter("app:dw_move_listener")
    fun bindMoveListener(view: DimmerPositionView, listener: DimmerPositionView.MoveChangeListener) {
        view.setMoveChangeListener(listener)
    }

    @JvmStatic
    @BindingAdapter("app:di_tint")
    fun bindImageTint(view: CustomShapeImageView, device: BleDevice?) {
        device?: return
        when (device.type) {
            1 -> {
                // Only type 1 uses its own color. Colour index 0 swaps device.currentColor for a fixed
                // color, and all other types share a second fixed color.
                if (device.decodeColorIndex == 0) {
                    view.setSolidColor(android.graphics.Color.parseColor("#FFE07236"))
                } else {
                    view.setSolidColor(device.currentColor)
                }
            }
            else -> view.setSolidColor(android.graphics.Color.parseColor("#FF242038"))
        }
    }

    @JvmStatic
    @BindingAdapter("app:di_stroke")
    fun bindCardStroke(view: CustomShapeCardView, device: BleDevice?) {
        device?: return
        // The stroke ignores device.type, unlike bindImageTint. A selected device is stroked in
        // the fixed color or its currentColor, by decodeColorIndex. An unselected one gets a
        // zero-alpha color, so no stroke shows.
        if (device.isSelected) {
            if (device.decodeColorIndex == 0) {
                view.setStrokeColor(android.graphics.Color.parseColor("#FFE07236"))
            } else {
                view.setStrokeColor(device.currentColor)
            }
        } else {
            view.setStrokeColor(android.graphics.Color.parseColor("#00000000"))
        }
    }

    /**
     * Uses the same attribute name as bindColorChangeListener; data binding tells the two apart by
     * view type, DimmerPositionView here and DimmerColorWheelView there.
     */
    @JvmStatic
    @BindingAdapter("app:dw_change_listener")
    fun bindSelectListener(view: DimmerPositionView, listener: DimmerPositionView.SelectChangeListener) {
        view.setSelectChangeListener(listener)
    }


    /**
     * 同步图标绑定适配器
     * IconMapper.isBlankKey 返回 false 时显示图标，否则清除图标
     */
    @JvmStatic
    @BindingAdapter("app:dwui_sync_icon")
    fun bindSyncIcon(view: ImageView, states: String?) {
        if (IconMapper.isBlankKey(states).not()) {
            view.setImageResource(R.drawable.icon_glow)
        } else {
            view.setImageResource(0)
        }
    }

    /**
     * 文本颜色绑定适配器
     * 根据设备类型和在线状态设置不同的文本颜色
     */
    @JvmStatic
    @BindingAdapter("app:dwui_text_color")
    fun bindTextColor(view: TextView, device: BleDevice?) {
        device?: return
        // Type 3 takes end_text_noline_color regardless of connection. Otherwise connectStatus 1
        // gives black_3c and any other value gives offline_text_color.
        when (device.type) {
            3 -> view.setTextColor(view.context.getColor(R.color.end_text_noline_color))
            else -> {
                // 根据在线状态设置不同颜色
                when {
                    device.connectStatus == 1 -> view.setTextColor(view.context.getColor(R.color.black_3c))
                    else -> view.setTextColor(view.context.getColor(R.color.offline_text_color))
                }
            }
        }
    }

    /**
     * 文本状态颜色绑定适配器
     * 根据设备类型、状态和在线状态设置文本颜色
     */
    @JvmStatic
    @BindingAdapter("app:dwui_text_color_state")
    fun bindTextColorState(view: TextView, device: BleDevice?) {
        device?: return
        when {
            // connectStatus 0 is grouped with type 3, so the inner else below is reached only by
            // values other than 0 and 1. For example, connectStatus 2 gives
            // offline_state_text_color, while 0 gives end_text_noline_color.
            device.type == 3 || device.connectStatus == 0 -> {
                view.setTextColor(view.context.getColor(R.color.end_text_noline_color))
            }
            else -> {
                when {
                    device.connectStatus == 1 -> view.setTextColor(view.context.getColor(R.color.online_state_text_color))
                    else -> view.setTextColor(view.context.getColor(R.color.offline_state_text_color))
                }
            }
        }
    }

    /**
     * 同步可见性绑定适配器
     * 根据状态字符串中是否包含"SYNC"决定视图的可见性
     */
    @JvmStatic
    @BindingAdapter("app:dwui_sync_visibility")
    fun bindSyncVisibility(view: View, states: String?) {
        view.isVisible = if (states.isNullOrEmpty()) {
            false // 状态为空或null时隐藏视图
        } else {
            // The match is case-sensitive: "SYNC_DONE" shows the view, while "sync" hides it.
            states.contains("SYNC") // 包含"SYNC"时显示，否则隐藏
        }
    }
}
