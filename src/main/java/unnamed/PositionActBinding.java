/*
 * Binds a positioning screen to a PositionViewModel: back and done buttons, a tab group, a
 * DimmerPositionView and a page indicator. Five LiveData fields of the view model are watched as
 * local fields 0 to 4, each with its own dirty bit, and bit 0x20 marks the view model itself. A
 * change in a watched LiveData sets its bit through onFieldChange and leads to a rebind.
 * executeBindings re-reads all five values on every pass but pushes only those whose own bit or
 * the view-model bit is set. The page list RecyclerView is found by id and handed to the base
 * class.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.baselib.view.DimmerPositionView;
import com.renvitec.baselib.view.ViewBindings;
import com.renvitec.sync.BR;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.sync.viewmodel.PositionViewModel;
import com.renvitec.sync.view.MyIndicator;

import java.util.List;

/**
 * Binds act_position.xml.
 */
public class PositionActBinding extends ActPositionBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The page list has an id rather than a binding tag, so the id table puts it in slot 6.
        sViewsWithIds.put(R.id.page_list, 6);
    }

    private final View backButton;
    private final View doneButton;
    private final RadioGroup tabGroup;
    private final DimmerPositionView positionView;
    private final MyIndicator indicator;
    // 0x1L: devicesLive, 0x2L: selectedDeviceLive, 0x4L: tabCheckedLive, 0x8L: pageCountLive, 0x10L: pageLive, 0x20L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PositionActBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: 0 is the root, 1 to 5 are the tagged views, and 6 is the page list from the
        // id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private PositionActBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields, one for each LiveData registered in executeBindings.
        super(bindingComponent, root, 5
                , (RecyclerView) bindings[6]);
        this.backButton = (View) bindings[1];
        this.doneButton = (View) bindings[2];
        this.tabGroup = (RadioGroup) bindings[3];
        this.positionView = (DimmerPositionView) bindings[4];
        this.indicator = (MyIndicator) bindings[5];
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
            // 0x3f sets all six bits, the five LiveData bits plus the view-model bit, so the next
            // pass updates every view.
            mDirtyFlags = 0x3fL;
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
            setViewModel((PositionViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(PositionViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Only bit 0x20 is raised, but every check in executeBindings includes it, so a new
            // view model refreshes all views.
            mDirtyFlags |= 0x20L;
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
        synchronized (this) {
            // Example: pageLive is local field 4, so its change sets 0x10 and the next pass
            // updates only the indicator index.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PositionViewModel viewModel = mViewModel;
        LiveData<List<BleDevice>> devicesLiveSource = viewModel == null ? null : viewModel.devicesLive;
        // Registration runs on every pass, so after a view-model switch the observer moves to the
        // new LiveData, or is dropped when the source is null.
        updateLiveDataRegistration(0, devicesLiveSource);
        List<BleDevice> devicesLive = devicesLiveSource == null ? null : devicesLiveSource.getValue();
        LiveData<BleDevice> selectedDeviceLiveSource = viewModel == null ? null : viewModel.selectedDeviceLive;
        updateLiveDataRegistration(1, selectedDeviceLiveSource);
        BleDevice selectedDeviceLive = selectedDeviceLiveSource == null ? null : selectedDeviceLiveSource.getValue();
        LiveData<Boolean> tabCheckedLiveSource = viewModel == null ? null : viewModel.tabCheckedLive;
        updateLiveDataRegistration(2, tabCheckedLiveSource);
        Boolean tabCheckedLive = tabCheckedLiveSource == null ? null : tabCheckedLiveSource.getValue();
        LiveData<Integer> pageCountLiveSource = viewModel == null ? null : viewModel.pageCountLive;
        updateLiveDataRegistration(3, pageCountLiveSource);
        Integer pageCountLive = pageCountLiveSource == null ? null : pageCountLiveSource.getValue();
        LiveData<Integer> pageLiveSource = viewModel == null ? null : viewModel.pageLive;
        updateLiveDataRegistration(4, pageLiveSource);
        Integer pageLive = pageLiveSource == null ? null : pageLiveSource.getValue();
        if ((dirtyFlags & (0x20L | 0x1L)) != 0) {
            ViewBindings.bindPositionList(positionView, devicesLive);
        }
        if ((dirtyFlags & (0x20L | 0x2L)) != 0) {
            ViewBindings.bindPositionData(positionView, selectedDeviceLive);
        }
        if ((dirtyFlags & (0x20L | 0x4L)) != 0) {
            // safeUnbox turns a null Boolean into false, and a null Integer below into 0, so a
            // missing value resets the view instead of throwing.
            ViewBindings.bindHeightModel(positionView, safeUnbox(tabCheckedLive));
        }
        if ((dirtyFlags & (0x20L | 0x8L)) != 0) {
            indicator.setPageSize(safeUnbox(pageCountLive));
        }
        if ((dirtyFlags & (0x20L | 0x10L)) != 0) {
            indicator.setIndex(safeUnbox(pageLive));
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The tab listener is cleared for a null view model, but the move and select binders
            // below are not called at all in that case.
            tabGroup.setOnCheckedChangeListener(viewModel == null ? null : viewModel::onTabChanged);
            if (viewModel != null) {
                ViewBindings.bindMoveListener(positionView, viewModel::applyLightSettings);
                ViewBindings.bindSelectListener(positionView, viewModel::onDeviceTouched);
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            backButton.setOnClickListener(viewModel == null ? null : viewModel::onBackClick);
            doneButton.setOnClickListener(viewModel == null ? null : viewModel::onGoMainClick);
        }
    }
}
