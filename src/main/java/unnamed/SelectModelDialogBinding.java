/*
 * Wires a three-button dialog to a SyncViewModel. Setting the view model raises the single dirty
 * bit and requests a rebind; the next executeBindings clears the bit and points the video, music
 * and game buttons at their handlers. Nothing is observed, so only setViewModel or invalidateAll
 * starts a pass.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.renvitec.sync.BR;
import com.renvitec.sync.ui.sync.viewmodel.SyncViewModel;

/**
 * Binds dialog_select_model.xml.
 */
public class SelectModelDialogBinding extends DialogModelBinding {

    /**
     * Found through binding tags in slots 1 to 3, slot 0 being the root; the base constructor
     * takes no views, so they are held here.
     */
    private final View videoButton;
    private final View musicButton;
    private final View gameButton;
    // 0x1L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SelectModelDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots and no id map: every view here carries a binding tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private SelectModelDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.videoButton = (View) bindings[1];
        this.musicButton = (View) bindings[2];
        this.gameButton = (View) bindings[3];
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
        // Any other id returns false, telling the caller the variable does not belong to this
        // layout.
        if (BR.viewModel == variableId) {
            setViewModel((SyncViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(SyncViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged tells listeners of this binding about the new view model;
        // requestRebind schedules executeBindings.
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
            // Reading and clearing under one lock means a setViewModel during the pass re-marks
            // the bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SyncViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x1L) != 0) {
            // A null view model removes all three listeners, leaving the buttons without handlers.
            videoButton.setOnClickListener(viewModel == null ? null : viewModel::onModelVideoClick);
            musicButton.setOnClickListener(viewModel == null ? null : viewModel::onModelMusicClick);
            gameButton.setOnClickListener(viewModel == null ? null : viewModel::onModelGameClick);
        }
    }
}
