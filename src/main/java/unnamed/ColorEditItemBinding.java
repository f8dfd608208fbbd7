/*
 * Holds the colour view and selection mark of one colour-edit row for ColorItemAdapter. It binds
 * no variables and observes no LiveData, so a rebind only clears its single dirty bit, and the
 * adapter sets the views directly.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvitec.baselib.view.CustomShapeImageView;
import com.renvitec.sync.R;

/**
 * Binds item_color_edit.xml. No screen code names a base for it, so the fields are here.
 */
public class ColorEditItemBinding extends ViewDataBinding {
    /**
     * color_view goes to slot 1 and selected_view to slot 2; slot 0 is the root.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.color_view, 1);
        sViewsWithIds.put(R.id.selected_view, 2);
    }

    public final CustomShapeImageView colorView;
    public final View selectedView;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ColorEditItemBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root at 0 plus the two views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ColorEditItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        this.colorView = (CustomShapeImageView) bindings[1];
        this.selectedView = (View) bindings[2];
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
        // The layout has no variables, so every setVariable call is refused.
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
