/*
 * Binds the light search screen to a SearchViewModel through two dirty bits: 0x2 when the view
 * model is set and 0x1 when its emptyVisible LiveData posts. executeBindings clears the bits,
 * re-registers that LiveData as local field 0, switches between the empty view and the device
 * list, and rewires the back, refresh and next buttons only on a new view model. Slots 0 to 7 are
 * found by binding tags, 8 to 12 by id.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.sync.BR;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.search.viewmodel.SearchViewModel;

/**
 * Binds act_search_light.xml.
 */
public class SearchLightActBinding extends ActivitySearchLightBinding {
    /**
     * mapBindings uses this to place views that have no binding tag; their slots must match the
     * casts in the constructor.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fly_anchor, 8);
        sViewsWithIds.put(R.id.iv_scan, 9);
        sViewsWithIds.put(R.id.drop_area, 10);
        sViewsWithIds.put(R.id.tv_drop_hint, 11);
        sViewsWithIds.put(R.id.tv_title, 12);
    }

    /**
     * Slot 4 is not passed to the base constructor, so the empty view is kept here for
     * executeBindings.
     */
    private final View emptyView;
    // 0x1L: emptyVisible, 0x2L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SearchLightActBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private SearchLightActBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed field for emptyVisible; the base constructor receives the
        // remaining views in its parameter order.
        super(bindingComponent, root, 1
                , (View) bindings[6]
                , (View) bindings[1]
                , (View) bindings[3]
                , (View) bindings[10]
                , (View) bindings[8]
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[9]
                , (RecyclerView) bindings[5]
                , (View) bindings[2]
                , (View) bindings[11]
                , (TextView) bindings[7]
                , (TextView) bindings[12]);
        this.emptyView = (View) bindings[4];
        // The binding tags are cleared once the views are mapped.
        ((View) bindings[0]).setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        ((View) bindings[3]).setTag(null);
        ((View) bindings[4]).setTag(null);
        ((View) bindings[5]).setTag(null);
        ((View) bindings[6]).setTag(null);
        ((View) bindings[7]).setTag(null);
        setRootTag(root);
        // Schedules the first pass with every bit set, so the views get a state even before a view
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            setViewModel((SearchViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(SearchViewModel viewModel) {
        // Raising 0x2 alone is enough: that pass also re-reads emptyVisible, since the first check
        // tests 0x2 or 0x1.
        this.mViewModel = viewModel;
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
            // A LiveData change arrives with BR._all; any other id returns false and schedules no
            // rebind.
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copy and clear under the lock, so a post during the view updates sets fresh bits for
            // the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchViewModel viewModel = mViewModel;
        LiveData<Boolean> emptyVisibleSource = viewModel == null ? null : viewModel.emptyVisible;
        // Runs on every pass so a new view model moves the observer to its LiveData; a null source
        // drops the registration.
        updateLiveDataRegistration(0, emptyVisibleSource);
        Boolean emptyVisible = emptyVisibleSource == null ? null : emptyVisibleSource.getValue();
        // With dirty bits 0x1 after emptyVisible posts true, the empty view shows and rvDevices
        // hides.
        if ((dirtyFlags & (0x2L | 0x1L)) != 0) {
            // Each post of emptyVisible also brings back the header and bottom bar that drag mode hides.
            boolean empty = safeUnbox(emptyVisible);
            // safeUnbox maps a null Boolean to false, so before any value or without a view model
            // the list is shown.
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            rvDevices.setVisibility(empty ? View.GONE : View.VISIBLE);
            searchHeader.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
        // A null view model clears all three listeners.
        if ((dirtyFlags & 0x2L) != 0) {
            btnBack.setOnClickListener(viewModel == null ? null : viewModel::onBackClick);
            btnRefresh.setOnClickListener(viewModel == null ? null : viewModel::onRefreshClick);
            tvNext.setOnClickListener(viewModel == null ? null : viewModel::onNextClick);
        }
    }
}
