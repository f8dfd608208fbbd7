/*
 * Wraps the inflated activity_main layout and gives the base class its blur view, radio group and
 * view pager. The layout carries no expressions, so the binding holds no state beyond the dirty
 * flags and never changes a view itself.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.renvitec.sync.R;

/**
 * Binds activity_main.xml.
 */
public class MainActivityBinding extends ActivityMainBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The ids map to slots 1 to 3 of the array mapBindings returns, in the order the base
        // constructor takes them; slot 0 is the root, which is why 4 slots are requested.
        sViewsWithIds.put(R.id.blur_view, 1);
        sViewsWithIds.put(R.id.radio_group, 2);
        sViewsWithIds.put(R.id.view_pager, 3);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public MainActivityBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private MainActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing is observed, so onFieldChange always reports no change.
        super(bindingComponent, root, 0
                , (View) bindings[1]
                , (RadioGroup) bindings[2]
                , (ViewPager) bindings[3]);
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
