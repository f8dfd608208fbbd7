/*
 * Binds the add-device screen to an AddDeviceViewModel: the model text from deviceIdData, the name
 * field from deviceData and a name watcher, and three click handlers. Two LiveData sources are
 * observed in local field slots 0 and 1. Their changes arrive through onFieldChange, which sets
 * dirty bit 1 << slot, while setViewModel sets bit 0x4. executeBindings takes and clears the flags
 * under the lock, re-registers both sources, and updates only the views whose bits are set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.renvitec.sync.BR;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.search.viewmodel.AddDeviceViewModel;

/**
 * Binds act_device_add.xml.
 */
public class DeviceAddActBinding extends ActDeviceAddBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.adding_view, 6);
        sViewsWithIds.put(R.id.error_view, 7);
    }

    private final TextView modelText;
    private final EditText nameInput;
    private final View doneButton;
    private final View addLightButton;
    private final View backButton;
    // 0x1L: deviceIdData, 0x2L: deviceData, 0x4L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DeviceAddActBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots come back: 0 is the root, 1 to 5 are the tagged views, and 6 and 7 are the
        // adding and error views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private DeviceAddActBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two local fields, one per observed LiveData.
        super(bindingComponent, root, 2
                , (View) bindings[6]
                , (View) bindings[7]);
        this.modelText = (TextView) bindings[1];
        this.nameInput = (EditText) bindings[2];
        this.doneButton = (View) bindings[3];
        this.addLightButton = (View) bindings[4];
        this.backButton = (View) bindings[5];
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
            // 0x7 sets all three bits, so the next pass updates every view.
            mDirtyFlags = 0x7L;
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
            setViewModel((AddDeviceViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(AddDeviceViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field i is the i-th LiveData registered in executeBindings; its bit is 1 << i.
        if (fieldId != BR._all) {
            // A change reported for any other property id leaves the flags unchanged and returns
            // false.
            return false;
        }
        synchronized (this) {
            // For example, a new deviceData value in slot 1 sets 0x2, so the next pass refreshes
            // the name field only.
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
        AddDeviceViewModel viewModel = mViewModel;
        LiveData<String> deviceIdDataSource = viewModel == null ? null : viewModel.deviceIdData;
        // Registering on every pass lets a new view model's LiveData replace the old observer in
        // the same slot.
        updateLiveDataRegistration(0, deviceIdDataSource);
        String deviceIdData = deviceIdDataSource == null ? null : deviceIdDataSource.getValue();
        LiveData<BleDevice> deviceDataSource = viewModel == null ? null : viewModel.deviceData;
        updateLiveDataRegistration(1, deviceDataSource);
        BleDevice deviceData = deviceDataSource == null ? null : deviceDataSource.getValue();
        // The watcher comes from the view model, so none is added when it is null.
        if ((dirtyFlags & 0x4L) != 0 && viewModel != null) {
            nameInput.addTextChangedListener(viewModel.nameWatcher);
        }
        if ((dirtyFlags & (0x4L | 0x1L)) != 0) {
            // This reruns when the view model or the device id changes.
            BindingAdapters.bindFormattedText(modelText, R.string.device_model_fmt, deviceIdData);
        }
        if ((dirtyFlags & (0x4L | 0x2L)) != 0) {
            // Set only when it differs: the watcher writes into deviceData and needs it present.
            TextViewBindingAdapter.setText(nameInput, deviceData == null ? null : deviceData.getName());
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // These listeners depend on the view model alone; a null one removes them.
            doneButton.setOnClickListener(viewModel == null ? null : viewModel::startZigbeeSync);
            addLightButton.setOnClickListener(viewModel == null ? null : viewModel::onAddLightClick);
            backButton.setOnClickListener(viewModel == null ? null : viewModel::onBackClick);
        }
    }
}
