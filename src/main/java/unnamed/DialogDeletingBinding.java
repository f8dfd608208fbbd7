package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of dialog_deleteing.xml as the screens use it; DeletingDialogBinding is the one the mapper builds.
 */
public abstract class DialogDeletingBinding extends ViewDataBinding {
    public final ImageView ivLoading;

    public DialogDeletingBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivLoading) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivLoading = ivLoading;
    }
}
