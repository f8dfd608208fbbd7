/*
 * Binds the strength dialog, whose only id-mapped view, the strength_list RecyclerView, goes to
 * the base constructor. setViewModel stores the SyncViewModel in mViewModel, raises the single
 * dirty bit and requests a rebind; executeBindings clears the bit under the lock.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.sync.BR;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.sync.viewmodel.SyncViewModel;

/**
 * Binds dialog_select_strength.xml.
 */
public class SelectStrengthDialogBinding extends DialogStrengthBinding {
    /**
     * Places strength_list, which has no binding tag, into slot 1; slot 0 is the root.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.strength_list, 1);
    }
    // 0x1L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SelectStrengthDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root and the list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private SelectStrengthDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields; the list is handed to the base class by position.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[1]);
        // The binding tags are cleared once the views are mapped.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 0x1 makes hasPendingBindings true until the next pass.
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
            // Other ids return false, so the caller sees the variable was not taken.
            setViewModel((SyncViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(SyncViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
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
            // Copied and cleared together under the lock, so no bit set meanwhile is lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SyncViewModel viewModel = mViewModel;

    }
}
