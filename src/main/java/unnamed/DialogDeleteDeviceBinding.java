package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.settings.viewmodel.DeviceInfoViewModel;

/**
 * Binding of dialog_delete_device.xml as the screens use it; DeleteDeviceDialogBinding is the one the mapper builds.
 */
public abstract class DialogDeleteDeviceBinding extends ViewDataBinding {
    public DeviceInfoViewModel mViewModel;

    public DialogDeleteDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(DeviceInfoViewModel viewModel);
}
