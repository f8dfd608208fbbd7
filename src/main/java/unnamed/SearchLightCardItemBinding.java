/*
 * Maps the four views of a light card into public fields and clears the root's binding tag. It has
 * no variables and observes nothing, so the dirty flag only records that a pass is owed and
 * executeBindings just clears it.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.R;

/**
 * Binds item_search_light_card.xml. No screen code names a base for it, so the fields are here.
 */
public class SearchLightCardItemBinding extends ViewDataBinding {
    /**
     * Views placed by id into slots 1 to 4; slot 0 is the root, found through its binding tag.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.delete_button, 1);
        sViewsWithIds.put(R.id.edit_button, 2);
        sViewsWithIds.put(R.id.icon_image, 3);
        sViewsWithIds.put(R.id.name_text, 4);
    }

    public final View deleteButton;
    public final View editButton;
    public final ImageView iconImage;
    public final TextView nameText;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public SearchLightCardItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private SearchLightCardItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, matching the onFieldChange that reports no change.
        super(bindingComponent, root, 0);
        this.deleteButton = (View) bindings[1];
        this.editButton = (View) bindings[2];
        this.iconImage = (ImageView) bindings[3];
        this.nameText = (TextView) bindings[4];
        // The binding tags are cleared once the views are mapped.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit suffices; clearing it in executeBindings makes hasPendingBindings return
            // false.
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
        // No layout variables exist, so every id is refused and the caller learns nothing was set.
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
