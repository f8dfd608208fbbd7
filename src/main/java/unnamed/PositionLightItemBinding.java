/*
 * Holds the icon, name and check box of one light row, found through the id table and exposed as
 * public fields for adapter code to fill in directly. It extends ViewDataBinding without a
 * layout-specific base and declares no variables. setVariable refuses every id and onFieldChange
 * never marks a change. executeBindings only clears the pending flag, so a rebind changes no view.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.R;

/**
 * Binds item_position_light.xml. No screen code names a base for it, so the fields are here.
 */
public class PositionLightItemBinding extends ViewDataBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.icon_image, 1);
        sViewsWithIds.put(R.id.name_text, 2);
        sViewsWithIds.put(R.id.switch_box, 3);
    }

    public final ImageView iconImage;
    public final TextView nameText;
    public final CheckBox switchBox;

    /**
     * Any non-zero value only means a rebind is pending; the single bit 0x1 drives no view.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PositionLightItemBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0, then the icon, name and check box at 1 to 3 from the id
        // table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private PositionLightItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing observable is bound.
        super(bindingComponent, root, 0);
        this.iconImage = (ImageView) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.switchBox = (CheckBox) bindings[3];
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
        // Every variable id is reported as not handled, so setting one through the generic path
        // has no effect here.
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
