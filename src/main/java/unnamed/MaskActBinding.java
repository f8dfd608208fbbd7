/*
 * Binds the guide overlay to a MaskViewModel: its maskDismissed LiveData picks which of two hint
 * steps is visible, and the two steps and the skip button pass clicks to the view model.
 * setViewModel sets bit 0x2, and a change in the observed LiveData sets bit 0x1 through
 * onFieldChange. executeBindings takes and clears both bits under the lock before it updates the
 * views.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.renvitec.sync.BR;
import com.renvitec.sync.ui.search.viewmodel.MaskViewModel;

/**
 * Binds act_mask.xml.
 */
public class MaskActBinding extends ActMaskBinding {

    /**
     * Private fields: the base class gets no views, and these three come from layout binding tags,
     * since no id table is passed.
     */
    private final View firstStep;
    private final View secondStep;
    private final View skipButton;
    // 0x1L: maskDismissed, 0x2L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public MaskActBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private MaskActBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, maskDismissed, registered below as local field 0.
        super(bindingComponent, root, 1);
        this.firstStep = (View) bindings[1];
        this.secondStep = (View) bindings[2];
        this.skipButton = (View) bindings[3];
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
            setViewModel((MaskViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(MaskViewModel viewModel) {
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
        MaskViewModel viewModel = mViewModel;
        LiveData<Boolean> maskDismissedSource = viewModel == null ? null : viewModel.maskDismissed;
        // Passing null when there is no view model removes the observer from any earlier LiveData,
        // so its values no longer trigger rebinds.
        updateLiveDataRegistration(0, maskDismissedSource);
        Boolean maskDismissed = maskDismissedSource == null ? null : maskDismissedSource.getValue();
        if ((dirtyFlags & (0x2L | 0x1L)) != 0) {
            // The first hint shows until it is tapped; the second one then closes the guide.
            boolean firstShown = safeUnbox(maskDismissed);
            // safeUnbox turns a null value into false. Example: null or false hides firstStep and
            // shows secondStep, while true shows firstStep and hides secondStep, so exactly one
            // step is visible in each case.
            firstStep.setVisibility(firstShown ? View.VISIBLE : View.GONE);
            secondStep.setVisibility(firstShown ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Listeners are set only when the view model changes; a null model leaves all three
            // views without click handling.
            firstStep.setOnClickListener(viewModel == null ? null : viewModel::onHideMask);
            secondStep.setOnClickListener(viewModel == null ? null : viewModel::onShowMask);
            skipButton.setOnClickListener(viewModel == null ? null : viewModel::onRefreshMask);
        }
    }
}
