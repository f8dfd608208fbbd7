package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.settings.viewmodel.SettingsViewModel;

/**
 * Binding of act_settings.xml as the screens use it; SettingsActBinding is the one the mapper builds.
 */
public abstract class SettingsBinding extends ViewDataBinding {
    public SettingsViewModel mViewModel;

    public SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public SettingsViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(SettingsViewModel viewModel);
}
