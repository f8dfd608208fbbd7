/*
 * An image view showing a device icon over a background that can flash briefly. startFlash swaps
 * in the lit background and posts a task that restores the normal one after 500 ms. The animating
 * flag turns calls made during that window into no-ops. setBleData stores the device and picks the
 * icon by its type from DeviceIcons.
 */
package com.renvitec.sync.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.renvitec.sync.R;

import unnamed.BleDevice;
import unnamed.DeviceIcons;
import unnamed.DensityUtil;

public class FlyView extends androidx.appcompat.widget.AppCompatImageView {

    public BleDevice bleData;

    public FlyView(Context context) {
        super(context);
        initView();
    }

    public FlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        setBackgroundResource(R.mipmap.icon_search_device_bg);
        setImageResource(R.mipmap.ic_light_pao_small_b);
        // 30 dp of padding on every side insets the icon within the background.
        int p = DensityUtil.dp2px(getContext(), 30);
        setPadding(p, p, p, p);
    }

    public boolean animating;

    public void startFlash() {
        // Prevents stacked restore tasks while a flash is already showing.
        if (animating) return;
        animating = true;
        setBackgroundResource(R.mipmap.icon_search_device_bg_light);
        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
                setBackgroundResource(R.mipmap.icon_search_device_bg);
            }
        }, 500);
    }

    public BleDevice getBleData() {
        return bleData;
    }

    public void setBleData(BleDevice bleData) {
        this.bleData = bleData;
        // bleData must not be null, since its device type is read at once.
        setImageResource(DeviceIcons.INSTANCE.getIconResId(bleData.getDeviceType()));
    }
}
