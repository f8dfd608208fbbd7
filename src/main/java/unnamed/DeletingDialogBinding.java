/*
 * Binds a deleting dialog that has no layout variables: it only passes its loading image to the
 * base class and clears its dirty flag when a pass runs.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import com.renvitec.sync.R;

/**
 * Binds dialog_deleteing.xml.
 */
public class DeletingDialogBinding extends DialogDeletingBinding {
    /**
     * Maps the loading image's id to slot 1, so mapBindings places it there without a binding tag.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_loading, 1);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public DeletingDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private DeletingDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero observed fields; slot 1 is handed to the base class as its loading
        // ImageView.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]);
        // The binding tags are cleared once the views are mapped.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // No variables exist here, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to bind; clearing the flag just ends the pending state.
            mDirtyFlags = 0;
        }
    }
}
