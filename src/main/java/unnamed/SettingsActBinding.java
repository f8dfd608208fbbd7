/*
 * Wires the settings screen's back button and seven rows to a SettingsViewModel. setViewModel
 * raises the single dirty bit and requests a rebind; the next executeBindings clears it and points
 * each view at its own click handler. No field is observed, so passes start only from setViewModel
 * or invalidateAll.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.renvitec.sync.BR;
import com.renvitec.sync.ui.settings.viewmodel.SettingsViewModel;

/**
 * Binds act_settings.xml.
 */
public class SettingsActBinding extends SettingsBinding {

    /**
     * Slots 1 to 8 come from binding tags, slot 0 being the root; the base constructor takes none,
     * so all eight are held here.
     */
    private final View backButton;
    private final View lightRow;
    private final View positionRow;
    private final View resourceRow;
    private final View deviceRow;
    private final View helpRow;
    private final View agreementRow;
    private final View aboutRow;
    // 0x1L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingsActBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots with no id map: the root plus eight tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, null));
    }

    private SettingsActBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, matching onFieldChange always returning false.
        super(bindingComponent, root, 0);
        this.backButton = (View) bindings[1];
        this.lightRow = (View) bindings[2];
        this.positionRow = (View) bindings[3];
        this.resourceRow = (View) bindings[4];
        this.deviceRow = (View) bindings[5];
        this.helpRow = (View) bindings[6];
        this.agreementRow = (View) bindings[7];
        this.aboutRow = (View) bindings[8];
        // The binding tags are cleared once the views are mapped.
        ((View) bindings[0]).setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        ((View) bindings[3]).setTag(null);
        ((View) bindings[4]).setTag(null);
        ((View) bindings[5]).setTag(null);
        ((View) bindings[6]).setTag(null);
        ((View) bindings[7]).setTag(null);
        ((View) bindings[8]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit covers every binding here, as all of them depend only on the view model.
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
        // Other ids return false so the caller knows the variable is not part of this layout.
        if (BR.viewModel == variableId) {
            setViewModel((SettingsViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(SettingsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners of this binding hear of the new view model before the rebind is scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copied and cleared under one lock, so a view model set mid-pass keeps its bit for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingsViewModel viewModel = mViewModel;
        // A null view model clears all eight listeners; otherwise, for example, the row in slot 2
        // calls onLightClick.
        if ((dirtyFlags & 0x1L) != 0) {
            backButton.setOnClickListener(viewModel == null ? null : viewModel::onBackClick);
            lightRow.setOnClickListener(viewModel == null ? null : viewModel::onLightClick);
            positionRow.setOnClickListener(viewModel == null ? null : viewModel::onPositionClick);
            resourceRow.setOnClickListener(viewModel == null ? null : viewModel::onResourceClick);
            deviceRow.setOnClickListener(viewModel == null ? null : viewModel::onDeviceClick);
            helpRow.setOnClickListener(viewModel == null ? null : viewModel::onHelpClick);
            agreementRow.setOnClickListener(viewModel == null ? null : viewModel::onAgreementClick);
            aboutRow.setOnClickListener(viewModel == null ? null : viewModel::onAboutClick);
        }
    }
}
