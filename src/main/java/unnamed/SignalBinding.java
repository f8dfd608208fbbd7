package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.settings.viewmodel.SignalViewModel;

/**
 * Binding of act_signal.xml as the screens use it; SignalActBinding is the one the mapper builds.
 */
public abstract class SignalBinding extends ViewDataBinding {
    public SignalViewModel mViewModel;

    public SignalBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public SignalViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(SignalViewModel viewModel);
}
