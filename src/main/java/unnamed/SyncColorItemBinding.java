/*
 * Binding for a colour item layout that has no bound variables: it finds three views by id and
 * exposes them as public fields for adapter code to set directly. The dirty-flag cycle still runs,
 * but executeBindings has nothing to apply and only clears the flags.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvitec.baselib.view.CustomShapeImageView;
import com.renvitec.sync.R;

/**
 * Binds item_sync_color.xml. No screen code names a base for it, so the fields are here.
 */
public class SyncColorItemBinding extends ViewDataBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The numbers are slots in the array that mapBindings fills, and the constructor reads
        // slots 1 to 3 into the public fields.
        sViewsWithIds.put(R.id.color_view, 1);
        sViewsWithIds.put(R.id.edit_view, 2);
        sViewsWithIds.put(R.id.selected_view, 3);
    }

    public final CustomShapeImageView colorView;
    public final View editView;
    public final View selectedView;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public SyncColorItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private SyncColorItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With 0 local fields nothing is observed, so onFieldChange never has a change to record.
        super(bindingComponent, root, 0);
        this.colorView = (CustomShapeImageView) bindings[1];
        this.editView = (View) bindings[2];
        this.selectedView = (View) bindings[3];
        // The binding tags are cleared once the views are mapped.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit; it keeps hasPendingBindings true until the next pass clears it.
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
        // The layout has no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
