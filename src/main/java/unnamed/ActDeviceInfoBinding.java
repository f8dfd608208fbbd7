package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.settings.viewmodel.DeviceInfoViewModel;

/**
 * Binding of act_device_info.xml as the screens use it; DeviceInfoActBinding is the one the mapper builds.
 */
public abstract class ActDeviceInfoBinding extends ViewDataBinding {
    public DeviceInfoViewModel mViewModel;
    public final View maskView;

    public ActDeviceInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, View maskView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.maskView = maskView;
    }

    public abstract void setViewModel(DeviceInfoViewModel viewModel);
}
