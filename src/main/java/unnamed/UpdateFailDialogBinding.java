/*
 * Data binding for the update failure dialog: it wires the left button to the view model's
 * onFinishClick and the right button to onRetryClick. Nothing is observed, so only setViewModel
 * marks the binding dirty and triggers a rebind.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.renvitec.sync.BR;
import com.renvitec.sync.ui.update.UpdateViewModel;

/**
 * Binds dialog_update_fail.xml.
 */
public class UpdateFailDialogBinding extends DialogUpdateFailBinding {

    private final View leftButton;
    private final View rightButton;
    // 0x1L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public UpdateFailDialogBinding(DataBindingComponent bindingComponent, View root) {
        // No view is looked up by id; all three slots come from binding tags in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private UpdateFailDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With 0 local fields, onFieldChange never records a change.
        super(bindingComponent, root, 0);
        this.leftButton = (View) bindings[1];
        this.rightButton = (View) bindings[2];
        // The binding tags are cleared once the views are mapped.
        ((View) bindings[0]).setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit and stands for the view model.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((UpdateViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(UpdateViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // The same bit as invalidateAll, because the listeners are the only thing this binding
            // sets.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        // requestRebind schedules executeBindings rather than running it here.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UpdateViewModel viewModel = mViewModel;
        // A null view model clears both listeners.
        if ((dirtyFlags & 0x1L) != 0) {
            leftButton.setOnClickListener(viewModel == null ? null : viewModel::onFinishClick);
            rightButton.setOnClickListener(viewModel == null ? null : viewModel::onRetryClick);
        }
    }
}
