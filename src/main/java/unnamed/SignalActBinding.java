/*
 * Shows and sets the signal source of the BleDevice in SignalViewModel.signal with two checkable
 * buttons. Bit 0x2 marks a new view model and 0x1 a post of that LiveData, registered as local
 * field 0; executeBindings re-checks the buttons on either bit and rewires the back, off and on
 * listeners only on 0x2.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LiveData;

import com.renvitec.sync.BR;
import com.renvitec.sync.ui.settings.viewmodel.SignalViewModel;

/**
 * Binds act_signal.xml.
 */
public class SignalActBinding extends SignalBinding {

    private final View backButton;
    private final CompoundButton offButton;
    private final CompoundButton onButton;
    // 0x1L: signal, 0x2L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SignalActBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private SignalActBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, the signal LiveData.
        super(bindingComponent, root, 1);
        this.backButton = (View) bindings[1];
        this.offButton = (CompoundButton) bindings[2];
        this.onButton = (CompoundButton) bindings[3];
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
            // 0x3 marks both bits, so the first pass sets check states and listeners together.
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
            setViewModel((SignalViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(SignalViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Only 0x2 is raised; the pass still re-reads signal because the check-state block
            // tests 0x2 or 0x1.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field i is the i-th LiveData registered in executeBindings; its bit is 1 << i.
        if (fieldId != BR._all) {
            // A LiveData post arrives with BR._all; other ids return false and trigger no rebind.
            return false;
        }
        synchronized (this) {
            // localFieldId 0, the signal LiveData, gives bit 0x1.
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
        SignalViewModel viewModel = mViewModel;
        LiveData<BleDevice> signalSource = viewModel == null ? null : viewModel.signal;
        // Re-registered on every pass so a new view model's LiveData is observed; a null source
        // drops the observer.
        updateLiveDataRegistration(0, signalSource);
        BleDevice signal = signalSource == null ? null : signalSource.getValue();
        // If decodeChannel is 1 only onButton is checked; for any value besides 0 or 1, or a null
        // device, both stay unchecked.
        if ((dirtyFlags & (0x2L | 0x1L)) != 0) {
            // decodeChannel holds the signal source: 0 off, 1 on.
            CompoundButtonBindingAdapter.setChecked(offButton, signal != null && signal.getDecodeChannel() == 0);
            CompoundButtonBindingAdapter.setChecked(onButton, signal != null && signal.getDecodeChannel() == 1);
        }
        // A null view model clears the three listeners.
        if ((dirtyFlags & 0x2L) != 0) {
            backButton.setOnClickListener(viewModel == null ? null : viewModel::onBackClick);
            offButton.setOnClickListener(viewModel == null ? null : viewModel::onSignalOffClick);
            onButton.setOnClickListener(viewModel == null ? null : viewModel::onSignalOnClick);
        }
    }
}
