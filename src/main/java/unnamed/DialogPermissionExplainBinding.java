package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.search.viewmodel.ScanViewModel;

/**
 * Binding of dialog_permission_explain.xml as the screens use it; PermissionExplainDialogBinding is the one the mapper builds.
 */
public abstract class DialogPermissionExplainBinding extends ViewDataBinding {
    public ScanViewModel mViewModel;

    public DialogPermissionExplainBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(ScanViewModel viewModel);
}
