/*
 * Hands the agreement screen's five id-tagged views to ActAgreementBinding and tracks the dirty
 * state of a layout with no variables or expressions. Construction maps the views, passes them up
 * and calls invalidateAll, and the rebind this requests runs executeBindings, which only clears
 * the pending flag.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.renvitec.sync.R;

/**
 * Binds act_agreement.xml.
 */
public class AgreementActBinding extends ActAgreementBinding {
    /**
     * Maps each view id to its slot in the bindings array; slot 0 holds the root, so the ids take
     * slots 1 to 5 and mapBindings is given a size of 6.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.btn_reset, 2);
        sViewsWithIds.put(R.id.mask_view, 3);
        sViewsWithIds.put(R.id.tv_privacy_agreement, 4);
        sViewsWithIds.put(R.id.tv_user_agreement, 5);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public AgreementActBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private AgreementActBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slots set in sViewsWithIds, so reordering that table would hand
        // each field a different view.
        super(bindingComponent, root, 0
                , (View) bindings[1]
                , (View) bindings[2]
                , (View) bindings[3]
                , (View) bindings[4]
                , (View) bindings[5]);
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
