package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.sync.viewmodel.SyncViewModel;

/**
 * Binding of dialog_select_model.xml as the screens use it; SelectModelDialogBinding is the one the mapper builds. Video, music and game set the model to 0, 1 and 2.
 */
public abstract class DialogModelBinding extends ViewDataBinding {
    public SyncViewModel mViewModel;

    public DialogModelBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(SyncViewModel viewModel);
}
