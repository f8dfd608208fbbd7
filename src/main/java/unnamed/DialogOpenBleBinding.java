package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.splash.SplashViewModel;

/**
 * Binding of dialog_open_ble.xml as the screens use it; OpenBleDialogBinding is the one the mapper builds.
 */
public abstract class DialogOpenBleBinding extends ViewDataBinding {
    public SplashViewModel mViewModel;

    public DialogOpenBleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(SplashViewModel viewModel);
}
