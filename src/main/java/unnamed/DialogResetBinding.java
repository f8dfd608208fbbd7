package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of dialog_reset.xml as the screens use it; ResetDialogBinding is the one the mapper builds.
 */
public abstract class DialogResetBinding extends ViewDataBinding {
    public final View btnCancel;
    public final View btnConfirm;

    public DialogResetBinding(Object _bindingComponent, View _root, int _localFieldCount, View btnCancel, View btnConfirm) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
    }
}
