/*
 * Data binding for the sync screen. A view model arrives through setViewModel, and a change in its
 * device LiveData arrives through onFieldChange; each sets a bit in mDirtyFlags under the object
 * lock and schedules a rebind. executeBindings takes the bits and clears them in one step. It then
 * pushes the device's name, status, power switch and priority into the views, and rewires the
 * click and check listeners only when the view model itself changed. The cover flow and colour
 * list are found by id and passed to the superclass.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.RadioGroupBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.sync.BR;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.sync.viewmodel.MainSyncViewModel;
import com.renvitec.sync.view.RecyclerCoverFlow;

/**
 * Binds act_sync.xml.
 */
public class SyncActBinding extends ActSyncBinding {
    /**
     * Views with no binding expression are found by id; the numbers are their slots in the array
     * that mapBindings fills, and slots 7 and 8 go to the superclass.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.color_list, 7);
        sViewsWithIds.put(R.id.cover_flow, 8);
    }

    /**
     * Indexed by decodeRate after it is clamped into 0..3, so a rate of 5 checks rb_highest and a
     * rate of -1 checks rb_weak.
     */
    private static final int[] PRIORITY_BUTTONS = {R.id.rb_weak, R.id.rb_normal, R.id.rb_high, R.id.rb_highest};

    private final TextView nameText;
    private final View settingsButton;
    private final TextView statusText;
    private final View retryButton;
    private final CompoundButton switchBox;
    private final RadioGroup priorityGroup;
    // 0x1L: deviceLiveData, 0x2L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SyncActBinding(DataBindingComponent bindingComponent, View root) {
        // The 9 is the size of the bindings array: tagged views take slots 0 to 6 and
        // sViewsWithIds supplies 7 and 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private SyncActBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; executeBindings registers deviceLiveData
        // as local field 0.
        super(bindingComponent, root, 1
                , (RecyclerCoverFlow) bindings[8]
                , (RecyclerView) bindings[7]);
        this.nameText = (TextView) bindings[1];
        this.settingsButton = (View) bindings[2];
        this.statusText = (TextView) bindings[3];
        this.retryButton = (View) bindings[4];
        this.switchBox = (CompoundButton) bindings[5];
        this.priorityGroup = (RadioGroup) bindings[6];
        // The binding tags are cleared once the views are mapped.
        ((View) bindings[0]).setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        ((View) bindings[3]).setTag(null);
        ((View) bindings[4]).setTag(null);
        ((View) bindings[5]).setTag(null);
        ((View) bindings[6]).setTag(null);
        // setRootTag links the root view to this binding so it can be looked up from the view
        // later; invalidateAll then queues the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x3 sets both known bits, so the next pass refreshes every view and every listener.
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
        // Only BR.viewModel is accepted; returning false for any other id tells the caller this
        // layout has no such variable.
        if (BR.viewModel == variableId) {
            setViewModel((MainSyncViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(MainSyncViewModel viewModel) {
        // The 0x2 bit makes the next pass redo both the device views, because the new view model
        // may hold another LiveData, and the listeners.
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
            // Only whole-object changes mark the binding dirty; returning false tells the caller
            // that no rebind is needed.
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
            // The flags are read and cleared under the lock, so a change that arrives during this
            // pass sets fresh bits and queues another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainSyncViewModel viewModel = mViewModel;
        LiveData<BleDevice> deviceLiveDataSource = viewModel == null ? null : viewModel.deviceLiveData;
        // Registration runs on every pass, so a new view model moves the observer onto its
        // LiveData; a null source unregisters slot 0.
        updateLiveDataRegistration(0, deviceLiveDataSource);
        BleDevice deviceLiveData = deviceLiveDataSource == null ? null : deviceLiveDataSource.getValue();
        if ((dirtyFlags & (0x2L | 0x1L)) != 0) {
            BleDevice device = deviceLiveData;
            // A null device or a null status reads as 0. Status 1 enables the switch and status 3
            // shows the retry button; any other value hides retry and disables the switch.
            int status = device == null ? 0 : safeUnbox(device.getConnectStatus());
            TextViewBindingAdapter.setText(nameText, device == null ? null : device.getName());
            BindingAdapters.bindStatusText(statusText, status);
            retryButton.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
            // decodePower holds the switch state and decodeRate the priority (0 weak to 3 highest).
            CompoundButtonBindingAdapter.setChecked(switchBox, device != null && device.getDecodePower() == 1);
            switchBox.setEnabled(status == 1);
            if (device != null) {
                // Skipped when device is null, so the group keeps its last checked button.
                // Clamping works like this: a decodeRate of 7 becomes 3, which checks rb_highest.
                RadioGroupBindingAdapter.setCheckedButton(priorityGroup, PRIORITY_BUTTONS[Math.min(Math.max(device.getDecodeRate(), 0), 3)]);
            }
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Set only when the view model bit is on; a null view model removes the listener.
            priorityGroup.setOnCheckedChangeListener(viewModel == null ? null : viewModel::onPrioritySelected);
        }
        // Also gated on 0x2 alone, because a device update changes none of these listeners.
        if ((dirtyFlags & 0x2L) != 0) {
            settingsButton.setOnClickListener(viewModel == null ? null : viewModel::onSettingsClick);
            retryButton.setOnClickListener(viewModel == null ? null : viewModel::onRetryClick);
            switchBox.setOnClickListener(viewModel == null ? null : viewModel::onSwitchToggled);
        }
    }
}
