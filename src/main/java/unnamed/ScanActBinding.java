/*
 * Binds the scan screen to a ScanViewModel through six tagged views and a scan image found by id.
 * Three LiveData<Boolean> fields are watched as local fields 0 to 2, with bits 0x1, 0x2 and 0x4,
 * and bit 0x8 marks the view model. A LiveData change sets its bit through onFieldChange and leads
 * to a rebind. executeBindings re-reads all three values each pass, but updates a view only when
 * its own bit or the view-model bit is dirty. The first value shows the Bluetooth-off text and
 * retry button together, the second shows the scanning text, and the third enables the add button.
 * A new view model rewires the four click listeners.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.renvitec.sync.BR;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.search.viewmodel.ScanViewModel;

/**
 * Binds act_scan.xml.
 */
public class ScanActBinding extends ActScanBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The scan image has an id rather than a binding tag, so the id table places it in slot 7.
        sViewsWithIds.put(R.id.scan_image, 7);
    }

    private final View closeButton;
    private final View scanningText;
    private final View bluetoothOffText;
    private final View retryButton;
    private final View scanButton;
    private final View addButton;
    // 0x1L: scanningState, 0x2L: scanAllowed, 0x4L: addButtonEnabled, 0x8L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ScanActBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root at 0, the tagged views at 1 to 6, and the scan image at 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ScanActBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, matching the three LiveData registered in executeBindings.
        super(bindingComponent, root, 3
                , (ImageView) bindings[7]);
        this.closeButton = (View) bindings[1];
        this.scanningText = (View) bindings[2];
        this.bluetoothOffText = (View) bindings[3];
        this.retryButton = (View) bindings[4];
        this.scanButton = (View) bindings[5];
        this.addButton = (View) bindings[6];
        // The binding tags are cleared once the views are mapped.
        ((View) bindings[0]).setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        ((View) bindings[3]).setTag(null);
        ((View) bindings[4]).setTag(null);
        ((View) bindings[5]).setTag(null);
        ((View) bindings[6]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0xf raises the three LiveData bits and the view-model bit, so the next pass
            // refreshes every view and listener.
            mDirtyFlags = 0xfL;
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
            setViewModel((ScanViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ScanViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Only 0x8 is raised, but every visibility and enable check also tests it, so a new
            // view model refreshes all views.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field i is the i-th LiveData registered in executeBindings; its bit is 1 << i.
        if (fieldId != BR._all) {
            // LiveData changes always arrive as BR._all; any other field id is ignored and causes
            // no rebind.
            return false;
        }
        synchronized (this) {
            // Example: addButtonEnabled is local field 2, so its change sets 0x4 and only the add
            // button's enabled state is updated next pass.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and cleared under the lock, so a change arriving during the
            // pass sets a fresh bit and schedules another rebind rather than being lost.
            mDirtyFlags = 0;
        }
        ScanViewModel viewModel = mViewModel;
        LiveData<Boolean> scanningStateSource = viewModel == null ? null : viewModel.scanningState;
        // Registration runs every pass, so switching the view model moves each observer to the new
        // LiveData, or drops it when the source is null.
        updateLiveDataRegistration(0, scanningStateSource);
        Boolean scanningState = scanningStateSource == null ? null : scanningStateSource.getValue();
        LiveData<Boolean> scanAllowedSource = viewModel == null ? null : viewModel.scanAllowed;
        updateLiveDataRegistration(1, scanAllowedSource);
        Boolean scanAllowed = scanAllowedSource == null ? null : scanAllowedSource.getValue();
        LiveData<Boolean> addButtonEnabledSource = viewModel == null ? null : viewModel.addButtonEnabled;
        updateLiveDataRegistration(2, addButtonEnabledSource);
        Boolean addButtonEnabled = addButtonEnabledSource == null ? null : addButtonEnabledSource.getValue();
        if ((dirtyFlags & (0x8L | 0x1L)) != 0) {
            // scanningState is set only while Bluetooth is off.
            int bluetoothOff = safeUnbox(scanningState) ? View.VISIBLE : View.GONE;
            bluetoothOffText.setVisibility(bluetoothOff);
            // Both views share one visibility value, so the retry button appears exactly when the
            // Bluetooth-off text does.
            retryButton.setVisibility(bluetoothOff);
        }
        if ((dirtyFlags & (0x8L | 0x2L)) != 0) {
            // INVISIBLE rather than GONE keeps the text's space, so the layout does not shift when
            // the flag flips.
            scanningText.setVisibility(safeUnbox(scanAllowed) ? View.VISIBLE : View.INVISIBLE);
        }
        if ((dirtyFlags & (0x8L | 0x4L)) != 0) {
            // A null or unset value unboxes to false, so the add button stays disabled until the
            // LiveData holds true.
            addButton.setEnabled(safeUnbox(addButtonEnabled));
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // These listeners change only with the view model, not with any LiveData bit; a null
            // view model clears all four.
            closeButton.setOnClickListener(viewModel == null ? null : viewModel::onCancelClick);
            retryButton.setOnClickListener(viewModel == null ? null : viewModel::onRetryClick);
            scanButton.setOnClickListener(viewModel == null ? null : viewModel::onStartScanClick);
            addButton.setOnClickListener(viewModel == null ? null : viewModel::onAddDeviceClick);
        }
    }
}
