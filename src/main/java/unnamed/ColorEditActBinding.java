/*
 * Wires the colour editor layout to a ColorViewModel. The constructor maps the layout's views into
 * a nine-slot array, passes the group list, colour wheel, colour grid and scroll view to the base
 * class, and keeps the four buttons itself. A bit set of dirty flags records what has changed:
 * setViewModel sets one bit and LiveData change callbacks set another. executeBindings takes and
 * clears those bits under the lock, pushes the selected colour point into the wheel, and attaches
 * the move and click listeners.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.baselib.view.DimmerColorWheelView;
import com.renvitec.baselib.view.ViewBindings;
import com.renvitec.sync.BR;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.sync.viewmodel.ColorViewModel;
import com.renvitec.sync.view.MyScrollView;

/**
 * Binds act_color_edit.xml.
 */
public class ColorEditActBinding extends ActColorEditBinding {
    /**
     * Gives each view found only by id its slot in the bindings array: group list 6, scroll view
     * 7, colour grid 8. Slots 0 to 5 hold the views whose binding tags the constructor clears.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.group_list, 6);
        sViewsWithIds.put(R.id.scroll_view, 7);
        sViewsWithIds.put(R.id.color_grid, 8);
    }

    private final View backButton;
    private final View saveButton;
    private final View addButton;
    private final View deleteButton;
    // 0x1L: selectedItemLiveData, 0x2L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ColorEditActBinding(DataBindingComponent bindingComponent, View root) {
        // 9 is the size of the bindings array, one slot for each of the indices 0 to 8 used by the
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ColorEditActBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed LiveData fields; executeBindings registers exactly one,
        // as local field 0.
        super(bindingComponent, root, 1
                , (RecyclerView) bindings[6]
                , (DimmerColorWheelView) bindings[3]
                , (RecyclerView) bindings[8]
                , (MyScrollView) bindings[7]);
        this.backButton = (View) bindings[1];
        this.saveButton = (View) bindings[2];
        this.addButton = (View) bindings[4];
        this.deleteButton = (View) bindings[5];
        // The binding tags are cleared once the views are mapped.
        ((View) bindings[0]).setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        ((View) bindings[3]).setTag(null);
        ((View) bindings[4]).setTag(null);
        ((View) bindings[5]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting both bits (0x1 LiveData, 0x2 view model) makes the next executeBindings run
            // every branch, even while no view model is set.
            mDirtyFlags = 0x3L;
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
            setViewModel((ColorViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ColorViewModel viewModel) {
        this.mViewModel = viewModel;
        // Bit 0x2 alone re-runs every branch, so a new view model redraws the wheel and replaces
        // the move listener and all four button listeners.
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field i is the i-th LiveData registered in executeBindings; its bit is 1 << i.
        if (fieldId != BR._all) {
            return false;
        }
        // A new value in selectedItemLiveData arrives as local field 0 and sets 1 << 0 = 0x1,
        // which re-runs only the wheel data binding.
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing in one locked step means a change during the bind sets a fresh
            // bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ColorViewModel viewModel = mViewModel;
        LiveData<ColorPoint> selectedItemLiveDataSource = viewModel == null ? null : viewModel.selectedItemLiveData;
        // Registering on every pass lets a new view model's LiveData replace the old one as field
        // 0; a null source removes the observer.
        updateLiveDataRegistration(0, selectedItemLiveDataSource);
        ColorPoint selectedItemLiveData = selectedItemLiveDataSource == null ? null : selectedItemLiveDataSource.getValue();
        // Either a new selected point or a new view model redraws the wheel; with no view model,
        // null is passed as the point.
        if ((dirtyFlags & (0x2L | 0x1L)) != 0) {
            ViewBindings.bindColorWheelData(colorWheel, selectedItemLiveData);
        }
        // The move listener is attached only when the view model is non-null.
        if ((dirtyFlags & 0x2L) != 0 && viewModel != null) {
            ViewBindings.bindColorChangeListener(colorWheel, viewModel::onItemMoved);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // A null view model sets null listeners, so the buttons stop reacting once the model
            // is removed.
            backButton.setOnClickListener(viewModel == null ? null : viewModel::onBackClick);
            saveButton.setOnClickListener(viewModel == null ? null : viewModel::onSaveClick);
            addButton.setOnClickListener(viewModel == null ? null : viewModel::addColorItem);
            deleteButton.setOnClickListener(viewModel == null ? null : viewModel::onDeleteClick);
        }
    }
}
