package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.sync.viewmodel.SyncViewModel;

/**
 * Binding of dialog_select_signal_resource.xml as the screens use it; SelectSignalResourceDialogBinding is the one the mapper builds.
 */
public abstract class DialogSignalBinding extends ViewDataBinding {
    public SyncViewModel mViewModel;

    public DialogSignalBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(SyncViewModel viewModel);
}
