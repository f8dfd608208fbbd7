/*
 * Binds the name-edit dialog to a SearchViewModel: the text field shows the name of the device in
 * editingDevice, and the cancel and save buttons call the view model. Changes arrive in two ways:
 * setViewModel raises bit 0x2, and the observed LiveData raises bit 0x1 through onFieldChange.
 * executeBindings reads and clears both bits under the lock before it touches the views.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.renvitec.sync.BR;
import com.renvitec.sync.ui.search.viewmodel.SearchViewModel;

/**
 * Binds dialog_input.xml.
 */
public class InputDialogBinding extends DialogInputBinding {

    /**
     * Kept private because the screens only need etInput. All four views come from the layout's
     * binding tags, since no id table is passed to mapBindings.
     */
    private final View cancelButton;
    private final View saveButton;
    // 0x1L: editingDevice, 0x2L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public InputDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private InputDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: the editingDevice LiveData, registered as local field 0.
        super(bindingComponent, root, 1
                , (EditText) bindings[1]);
        this.cancelButton = (View) bindings[2];
        this.saveButton = (View) bindings[3];
        // The binding tags are cleared once the views are mapped.
        ((View) bindings[0]).setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        ((View) bindings[3]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x3 sets both bits, so the next pass rebinds the text and the listeners.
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
            return false;
        }
        synchronized (this) {
            // Example: a new editingDevice value arrives as localFieldId 0, which gives bit 0x1,
            // so only the text is rebound and the listeners stay as they were.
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
        SearchViewModel viewModel = mViewModel;
        LiveData<BleDevice> editingDeviceSource = viewModel == null ? null : viewModel.editingDevice;
        // Registering null when there is no view model drops the observer from any earlier
        // LiveData.
        updateLiveDataRegistration(0, editingDeviceSource);
        BleDevice editingDevice = editingDeviceSource == null ? null : editingDeviceSource.getValue();
        if ((dirtyFlags & 0x2L) != 0 && viewModel != null) {
            // Added before the text is set, so the name shown is also the name saved when nothing is typed.
            etInput.addTextChangedListener(viewModel.nameWatcher);
        }
        if ((dirtyFlags & (0x2L | 0x1L)) != 0) {
            TextViewBindingAdapter.setText(etInput, editingDevice == null ? null : editingDevice.getName());
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // With a null view model the listeners are cleared, so the buttons then do nothing.
            cancelButton.setOnClickListener(viewModel == null ? null : viewModel::onEditCancelClick);
            saveButton.setOnClickListener(viewModel == null ? null : viewModel::onSaveClick);
        }
    }
}
