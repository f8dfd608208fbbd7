package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.search.viewmodel.AddDeviceViewModel;

/**
 * Binding of act_device_add.xml as the screens use it; DeviceAddActBinding is the one the mapper builds.
 */
public abstract class ActDeviceAddBinding extends ViewDataBinding {
    public AddDeviceViewModel mViewModel;
    public final View addingView;
    public final View errorView;

    public ActDeviceAddBinding(Object _bindingComponent, View _root, int _localFieldCount, View addingView, View errorView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addingView = addingView;
        this.errorView = errorView;
    }

    public abstract void setViewModel(AddDeviceViewModel viewModel);
}
