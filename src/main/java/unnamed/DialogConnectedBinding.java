package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.search.viewmodel.ScanViewModel;

/**
 * Binding of dialog_connected.xml as the screens use it; ConnectedDialogBinding is the one the mapper builds.
 */
public abstract class DialogConnectedBinding extends ViewDataBinding {
    public ScanViewModel mViewModel;

    public DialogConnectedBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(ScanViewModel viewModel);
}
