/*
 * Binds the device-info screen to a DeviceInfoViewModel: four text rows from the device LiveData,
 * an update row shown by hasUpdate and labelled from updateInfo, and click handlers for back,
 * update and delete. The three LiveData sources sit in local field slots 0 to 2, and a change in
 * slot i sets dirty bit 1 << i through onFieldChange; setViewModel sets bit 0x8. executeBindings
 * takes and clears the flags under the lock, re-registers the three sources, and redraws only the
 * views tied to set bits.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.renvitec.sync.BR;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.settings.viewmodel.DeviceInfoViewModel;
import com.renvitec.sync.ui.update.UpdateBean;

/**
 * Binds act_device_info.xml.
 */
public class DeviceInfoActBinding extends ActDeviceInfoBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.mask_view, 8);
    }

    private final View backButton;
    private final TextView nameText;
    private final TextView modelText;
    private final TextView addressText;
    private final TextView versionText;
    private final TextView updateRow;
    private final View deleteButton;
    // 0x1L: device, 0x2L: hasUpdate, 0x4L: updateInfo, 0x8L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DeviceInfoActBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots come back: 0 is the root, 1 to 7 are the tagged views, and 8 is the mask view
        // located by its id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private DeviceInfoActBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, matching the three LiveData slots registered in executeBindings.
        super(bindingComponent, root, 3
                , (View) bindings[8]);
        this.backButton = (View) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.modelText = (TextView) bindings[3];
        this.addressText = (TextView) bindings[4];
        this.versionText = (TextView) bindings[5];
        this.updateRow = (TextView) bindings[6];
        this.deleteButton = (View) bindings[7];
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
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0xf sets all four bits, so the next pass redraws everything.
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
            setViewModel((DeviceInfoViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(DeviceInfoViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field i is the i-th LiveData registered in executeBindings; its bit is 1 << i.
        if (fieldId != BR._all) {
            // Property-level changes are not tracked; only BR._all marks a slot dirty.
            return false;
        }
        synchronized (this) {
            // For example, an updateInfo change in slot 2 sets 1 << 2 = 0x4, so the next pass only
            // relabels the update row.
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
        DeviceInfoViewModel viewModel = mViewModel;
        LiveData<BleDevice> deviceSource = viewModel == null ? null : viewModel.device;
        // Registration runs on every pass, so a replaced view model's LiveData takes over the
        // slot's observer.
        updateLiveDataRegistration(0, deviceSource);
        BleDevice device = deviceSource == null ? null : deviceSource.getValue();
        LiveData<Boolean> hasUpdateSource = viewModel == null ? null : viewModel.hasUpdate;
        updateLiveDataRegistration(1, hasUpdateSource);
        Boolean hasUpdate = hasUpdateSource == null ? null : hasUpdateSource.getValue();
        LiveData<UpdateBean> updateInfoSource = viewModel == null ? null : viewModel.updateInfo;
        updateLiveDataRegistration(2, updateInfoSource);
        UpdateBean updateInfo = updateInfoSource == null ? null : updateInfoSource.getValue();
        // One device change reformats all four rows together; with no device, each gets a null
        // argument.
        if ((dirtyFlags & (0x8L | 0x1L)) != 0) {
            BindingAdapters.bindFormattedText(nameText, R.string.device_name_fmt, device == null ? null : device.getName());
            BindingAdapters.bindFormattedText(modelText, R.string.device_model_fmt, device == null ? null : device.getModelId());
            BindingAdapters.bindFormattedText(addressText, R.string.device_address_fmt, device == null ? null : device.getAddress());
            BindingAdapters.bindFormattedText(versionText, R.string.device_firmware_fmt, device == null ? null : device.getVersion());
        }
        if ((dirtyFlags & (0x8L | 0x2L)) != 0) {
            // safeUnbox maps null to false, so the row stays hidden until hasUpdate holds true.
            updateRow.setVisibility(safeUnbox(hasUpdate) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & (0x8L | 0x4L)) != 0) {
            // The visibility and the label of updateRow are driven by separate bits, so either can
            // change without the other.
            BindingAdapters.bindFormattedText(updateRow, R.string.new_version_fmt, updateInfo == null ? null : updateInfo.version);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            backButton.setOnClickListener(viewModel == null ? null : viewModel::onBackClick);
            // updateRow is a TextView that also takes clicks; with a null view model all three
            // listeners are removed.
            updateRow.setOnClickListener(viewModel == null ? null : viewModel::onUpdateClick);
            deleteButton.setOnClickListener(viewModel == null ? null : viewModel::onDeleteClick);
        }
    }
}
