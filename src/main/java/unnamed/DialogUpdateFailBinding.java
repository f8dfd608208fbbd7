package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.update.UpdateViewModel;

/**
 * Binding of dialog_update_fail.xml as the screens use it; UpdateFailDialogBinding is the one the mapper builds.
 */
public abstract class DialogUpdateFailBinding extends ViewDataBinding {
    public UpdateViewModel mViewModel;

    public DialogUpdateFailBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(UpdateViewModel viewModel);
}
