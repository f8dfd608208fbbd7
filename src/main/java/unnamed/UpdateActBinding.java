/*
 * Data binding for the firmware update screen. Four LiveData fields of the view model (update
 * info, progress, state and updating) are registered as local fields 0 to 3, and each has a dirty
 * bit; 0x10 marks a new view model. Each view block in executeBindings runs when its own bit or
 * the view model bit is set, so a single LiveData change touches only its views. Listeners are
 * rewired only on a view model change.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.renvitec.sync.BR;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.update.UpdateBean;
import com.renvitec.sync.ui.update.UpdateViewModel;

/**
 * Binds act_update.xml.
 */
public class UpdateActBinding extends UpdateBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // space_view has no binding expression and is found by id into slot 9, which goes to the
        // superclass.
        sViewsWithIds.put(R.id.space_view, 9);
    }

    private final View backButton;
    private final ProgressBar progressBar;
    private final TextView stateText;
    private final View startButton;
    private final View doneButton;
    // 0x1L: updateInfo, 0x2L: progress, 0x4L: state, 0x8L: updating, 0x10L: view model
    private long mDirtyFlags = 0xffffffffffffffffL;

    public UpdateActBinding(DataBindingComponent bindingComponent, View root) {
        // The 10 is the size of the bindings array: tagged views fill slots 0 to 8 and space_view
        // fills slot 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private UpdateActBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed local fields; the three text views and space_view are
        // handed to the superclass, which holds them as fields.
        super(bindingComponent, root, 4
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (View) bindings[9]);
        this.backButton = (View) bindings[1];
        this.progressBar = (ProgressBar) bindings[5];
        this.stateText = (TextView) bindings[6];
        this.startButton = (View) bindings[7];
        this.doneButton = (View) bindings[8];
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
            // 0x1f sets all five bits, so the next pass redoes every block.
            mDirtyFlags = 0x1fL;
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
            setViewModel((UpdateViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(UpdateViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Every block's mask includes 0x10, so a new view model refreshes all the views and
            // listeners.
            mDirtyFlags |= 0x10L;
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
            // The flags are read and cleared under the lock, so a change that arrives during this
            // pass queues another pass instead of being lost.
            mDirtyFlags = 0;
        }
        UpdateViewModel viewModel = mViewModel;
        LiveData<UpdateBean> updateInfoSource = viewModel == null ? null : viewModel.updateInfo;
        // The slot numbers 0 to 3 must stay in step with the bit list above, because onFieldChange
        // turns slot i into bit 1 << i.
        updateLiveDataRegistration(0, updateInfoSource);
        UpdateBean updateInfo = updateInfoSource == null ? null : updateInfoSource.getValue();
        LiveData<Integer> progressSource = viewModel == null ? null : viewModel.progress;
        updateLiveDataRegistration(1, progressSource);
        Integer progress = progressSource == null ? null : progressSource.getValue();
        LiveData<Integer> stateSource = viewModel == null ? null : viewModel.state;
        updateLiveDataRegistration(2, stateSource);
        Integer state = stateSource == null ? null : stateSource.getValue();
        LiveData<Boolean> updatingSource = viewModel == null ? null : viewModel.updating;
        updateLiveDataRegistration(3, updatingSource);
        Boolean updating = updatingSource == null ? null : updatingSource.getValue();
        if ((dirtyFlags & (0x10L | 0x1L)) != 0) {
            // updateInfo may be null here, both before the view model is set and before the
            // LiveData holds a value.
            BindingAdapters.bindUpdateInfo(versionText, sizeText, noteText, updateInfo);
        }
        if ((dirtyFlags & (0x10L | 0x2L)) != 0) {
            // safeUnbox turns a null progress into 0, so the bar starts empty.
            progressBar.setProgress(safeUnbox(progress));
        }
        if ((dirtyFlags & (0x10L | 0x4L)) != 0) {
            BindingAdapters.bindUpdateState(stateText, safeUnbox(state));
            // State 6 shows the done button; any other state, including a null one read as 0,
            // hides it.
            doneButton.setVisibility(safeUnbox(state) == 6 ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & (0x10L | 0x8L)) != 0) {
            // A null updating value unboxes to false, so the start button stays visible until
            // updating is true.
            startButton.setVisibility(safeUnbox(updating) ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The back and done buttons both call onFinishClick.
            backButton.setOnClickListener(viewModel == null ? null : viewModel::onFinishClick);
            startButton.setOnClickListener(viewModel == null ? null : viewModel::onStartClick);
            doneButton.setOnClickListener(viewModel == null ? null : viewModel::onFinishClick);
        }
    }
}
