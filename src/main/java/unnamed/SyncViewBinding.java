/*
 * Binds the sync screen's views to a SyncViewModel and to the BleDevice held in its selectedModel
 * LiveData. Setting the view model or a change in that LiveData ORs a bit into mDirtyFlags, and
 * executeBindings later takes and clears those bits under the instance lock. It then recomputes
 * visibilities, images, text and the switch from the device and attaches forwarding listeners.
 * Each nested listener class holds the view model and passes one view event to one of its methods.
 * The device's connect status and getDecodePower value decide which layouts are shown.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.renvitec.sync.ui.sync.viewmodel.SyncViewModel;
import com.renvitec.sync.view.CustomSeekbar;

public class SyncViewBinding extends FragmentSyncBinding {
    /**
     * Layout ids of views with no binding expression, mapped to their slots 20 to 27 in the array
     * built by mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Listener instances cached across binding passes: each is created the first time a non-null
     * view model is bound and then reused, with only its view model replaced.
     */
    public ViewModelGoPositionClickListener mViewModelOnToolBarClickGoPositionAndroidViewViewOnClickListener;
    public ViewModelSeekbarListener mViewModelOnProgressViewModelSeekbarListenerKttextViewPercentTextViewKtIntAndroidViewPercentTextViewTextViewGenericsTArrayPercentTextViewKotlinUnitKtKotlinIntegerKtKotlinIntArray;
    public ViewModelSwitchClickListener mViewModelOnSwitchClickSwitchCheckedAndroidViewViewOnClickListener;
    public ViewModelShowModelClickListener mViewModelOnTextViewClickShowModelAndroidViewViewOnClickListener;
    public ViewModelShowRateClickListener mViewModelOnTextViewClickShowRateAndroidViewViewOnClickListener;
    public ViewModelShowSignalClickListener mViewModelOnTextViewClickShowSignalAndroidViewViewOnClickListener;
    public ViewModelReconnectClickListener mViewModelOnTextViewClickReconnectAndroidViewViewOnClickListener;
    public ViewModelBlankClickListener mViewModelOnBlankClickAndroidViewViewOnClickListener;
    /**
     * Declared in this class and filled from slots 0, 15 and 2 of the bindings array.
     */
    public final ConstraintLayout rootLayout;
    public final CustomSeekbar seekbar;
    public final TextView textView;

    static {
        sViewsWithIds.put(com.renvitec.sync.R.id.tv_sync_name, 20);
        sViewsWithIds.put(com.renvitec.sync.R.id.sync_status, 21);
        sViewsWithIds.put(com.renvitec.sync.R.id.img_connecting, 22);
        sViewsWithIds.put(com.renvitec.sync.R.id.tv_connecting, 23);
        sViewsWithIds.put(com.renvitec.sync.R.id.img_disconnect, 24);
        sViewsWithIds.put(com.renvitec.sync.R.id.tv_model, 25);
        sViewsWithIds.put(com.renvitec.sync.R.id.tv_strength, 26);
        sViewsWithIds.put(com.renvitec.sync.R.id.seekbar_layout, 27);
    }

    /**
     * Builds the 28-slot view array from the inflated root, with no include layouts, and hands it
     * to the three-argument constructor.
     */
    public SyncViewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, null, sViewsWithIds));
    }
    /**
     * The 1 passed to the parent matches the single observed field, local id 0, that onFieldChange
     * handles. After the fields are assigned, each view's tag is cleared, the root is tagged with
     * this binding, and invalidateAll schedules the first full bind.
     */
    public SyncViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (android.view.View) bindings[19]
            , (com.renvitec.baselib.view.CustomShapeImageView) bindings[1]
            , (android.widget.CheckBox) bindings[16]
            , (com.renvitec.baselib.view.CustomShapeConstraintLayout) bindings[21]
            , (com.renvitec.sync.view.PercentTextView) bindings[23]
            , (com.renvitec.sync.view.PercentTextView) bindings[25]
            , (com.renvitec.sync.view.PercentTextView) bindings[9]
            , (com.renvitec.sync.view.PercentTextView) bindings[26]
            , (com.renvitec.sync.view.PercentTextView) bindings[20]
            , (com.renvitec.sync.view.PercentTextView) bindings[5]
            , (com.renvitec.sync.view.PercentTextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            );
        this.connectedLayout.setTag(null);
        this.connectingLayout.setTag(null);
        this.disconnectedLayout.setTag(null);
        this.goPositionImage.setTag(null);
        this.lightOpModeImage.setTag(null);
        this.showSignalImage.setTag(null);
        this.progressImage.setTag(null);
        this.rateImage.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.seekbar = (com.renvitec.sync.view.CustomSeekbar) bindings[15];
        this.seekbar.setTag(null);
        this.textView = (android.widget.TextView) bindings[2];
        this.textView.setTag(null);
        this.deviceList.setTag(null);
        this.blankView.setTag(null);
        this.statusImage.setTag(null);
        this.switchCheckBox.setTag(null);
        this.reconnectText.setTag(null);
        this.nameText.setTag(null);
        this.deviceText.setTag(null);
        this.showModelLayout.setTag(null);
        this.showRateLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, so pending 0x1 or 0x2 bits are dropped; 0x4 alone passes both the
     * 0x7 and 0x6 tests in executeBindings, so every update block still runs.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that the setters and executeBindings use, so a bit
        // set on another thread is seen.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(SyncViewModel viewModel) {
        // The field is written before the lock is taken; executeBindings copies mViewModel into a
        // local once, so one pass works with a single view model throughout.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Reports property id 6, the same id setVariable accepts for the view model, to registered
        // property callbacks.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 6 is handled; any other id returns false, and a value that is not a
        // SyncViewModel fails the cast with ClassCastException.
        if (6 == variableId) {
            setViewModel((SyncViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the selectedModel LiveData registered in executeBindings; other ids are
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLiveData((MutableLiveData<BleDevice>) object, fieldId);
        }
        return false;
    }
    /**
     * A report with fieldId 0 sets the live-data bit 0x1 and returns true, signalling that the
     * binding must rebind; since 0x1 lies outside the 0x6 mask, only the state-derived views are
     * refreshed and the listeners are kept.
     */
    public final boolean onChangeViewModelLiveData(MutableLiveData<BleDevice> viewModelLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    // Listener Stub Implementations
    public static class ViewModelGoPositionClickListener implements android.view.View.OnClickListener{
        public SyncViewModel value;
        /**
         * Returns this only for a non-null view model and null otherwise, so the result can go
         * straight to setOnClickListener and clear the handler.
         */
        public ViewModelGoPositionClickListener setViewModel(SyncViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Attached to goPositionImage; forwards the clicked view to onGoPositionClick.
         */
        @Override
        public void onClick(android.view.View arg0) {
            value.onGoPositionClick(arg0);
        }
    }
    /**
     * Attached to showModelLayout; forwards the click to onShowModelClick.
     */
    public static class ViewModelShowModelClickListener implements android.view.View.OnClickListener{
        public SyncViewModel value;
        public ViewModelShowModelClickListener setViewModel(SyncViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onShowModelClick(arg0);
        }
    }
    /**
     * Attached to the seekbar through BindingAdapters.bindSeekbarListener; each progress report
     * goes to applyColorChange.
     */
    public static class ViewModelSeekbarListener implements com.renvitec.sync.view.CustomSeekbar.ProgressListener{
        public SyncViewModel value;
        public ViewModelSeekbarListener setViewModel(SyncViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onProgress(int progress) {
            value.applyColorChange(progress);
        }
    }
    /**
     * Attached to switchCheckBox, which is enabled only while the device status is 1, so clicks
     * reach onSwitchChecked only when connected.
     */
    public static class ViewModelSwitchClickListener implements android.view.View.OnClickListener{
        public SyncViewModel value;
        public ViewModelSwitchClickListener setViewModel(SyncViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onSwitchChecked(arg0);
        }
    }
    /**
     * Attached to showRateLayout; forwards to onShowRateClick.
     */
    public static class ViewModelShowRateClickListener implements android.view.View.OnClickListener{
        public SyncViewModel value;
        public ViewModelShowRateClickListener setViewModel(SyncViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onShowRateClick(arg0);
        }
    }
    /**
     * Attached to showSignalImage; forwards to onShowSignalClick.
     */
    public static class ViewModelShowSignalClickListener implements android.view.View.OnClickListener{
        public SyncViewModel value;
        public ViewModelShowSignalClickListener setViewModel(SyncViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onShowSignalClick(arg0);
        }
    }
    /**
     * Attached to reconnectText; forwards to onReconnectClick.
     */
    public static class ViewModelReconnectClickListener implements android.view.View.OnClickListener{
        public SyncViewModel value;
        public ViewModelReconnectClickListener setViewModel(SyncViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onReconnectClick(arg0);
        }
    }
    /**
     * Attached to blankView, which is visible whenever status is not 1; forwards to onBlankClick.
     */
    public static class ViewModelBlankClickListener implements android.view.View.OnClickListener{
        public SyncViewModel value;
        public ViewModelBlankClickListener setViewModel(SyncViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onBlankClick(arg0);
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the pending bits and clears them in one locked step, so a change
        // arriving during this pass sets a fresh bit and leads to another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SyncViewModel viewModel = mViewModel;
        ViewModelGoPositionClickListener goPositionListener = null;
        ViewModelSeekbarListener seekbarListener = null;
        ViewModelSwitchClickListener switchListener = null;
        ViewModelShowModelClickListener showModelListener = null;
        ViewModelShowRateClickListener showRateListener = null;
        ViewModelShowSignalClickListener showSignalListener = null;
        ViewModelReconnectClickListener reconnectListener = null;
        ViewModelBlankClickListener blankListener = null;
        // With no view model or no device every int stays 0, the name stays null and switchChecked
        // and connected stay false, which shows the blank view, hides the three status layouts and
        // the device list, and leaves the switch unchecked and disabled.
        BleDevice viewModelValue = null;
        String viewModelValueName = null;
        int viewModelValueLightOpMode = 0;
        int viewModelValueProgress = 0;
        int viewModelValueRate = 0;
        int viewModelValueColorValue = 0;
        int viewModelValueStatus = 0;
        boolean switchChecked = false;
        boolean connected = false;
        int listVisibility = 0;
        int connectedVisibility = 0;
        int connectingVisibility = 0;
        int disconnectedVisibility = 0;
        int blankVisibility = 0;

        // Any of the three bits (live data, view model, full invalidate) recomputes the
        // device-derived values.
        long dirtyFlags0 = dirtyFlags & 0x7L;
        if (dirtyFlags0 != 0) {
            // Listeners are rebuilt only when the view model was set or everything was
            // invalidated; with a null view model they stay null, and the final block then passes
            // null to setOnClickListener, removing the click handlers.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                goPositionListener = ((mViewModelOnToolBarClickGoPositionAndroidViewViewOnClickListener == null) ? (mViewModelOnToolBarClickGoPositionAndroidViewViewOnClickListener = new ViewModelGoPositionClickListener()) : mViewModelOnToolBarClickGoPositionAndroidViewViewOnClickListener).setViewModel(viewModel);
                seekbarListener = ((mViewModelOnProgressViewModelSeekbarListenerKttextViewPercentTextViewKtIntAndroidViewPercentTextViewTextViewGenericsTArrayPercentTextViewKotlinUnitKtKotlinIntegerKtKotlinIntArray == null) ? (mViewModelOnProgressViewModelSeekbarListenerKttextViewPercentTextViewKtIntAndroidViewPercentTextViewTextViewGenericsTArrayPercentTextViewKotlinUnitKtKotlinIntegerKtKotlinIntArray = new ViewModelSeekbarListener()) : mViewModelOnProgressViewModelSeekbarListenerKttextViewPercentTextViewKtIntAndroidViewPercentTextViewTextViewGenericsTArrayPercentTextViewKotlinUnitKtKotlinIntegerKtKotlinIntArray).setViewModel(viewModel);
                switchListener = ((mViewModelOnSwitchClickSwitchCheckedAndroidViewViewOnClickListener == null) ? (mViewModelOnSwitchClickSwitchCheckedAndroidViewViewOnClickListener = new ViewModelSwitchClickListener()) : mViewModelOnSwitchClickSwitchCheckedAndroidViewViewOnClickListener).setViewModel(viewModel);
                showModelListener = ((mViewModelOnTextViewClickShowModelAndroidViewViewOnClickListener == null) ? (mViewModelOnTextViewClickShowModelAndroidViewViewOnClickListener = new ViewModelShowModelClickListener()) : mViewModelOnTextViewClickShowModelAndroidViewViewOnClickListener).setViewModel(viewModel);
                showRateListener = ((mViewModelOnTextViewClickShowRateAndroidViewViewOnClickListener == null) ? (mViewModelOnTextViewClickShowRateAndroidViewViewOnClickListener = new ViewModelShowRateClickListener()) : mViewModelOnTextViewClickShowRateAndroidViewViewOnClickListener).setViewModel(viewModel);
                showSignalListener = ((mViewModelOnTextViewClickShowSignalAndroidViewViewOnClickListener == null) ? (mViewModelOnTextViewClickShowSignalAndroidViewViewOnClickListener = new ViewModelShowSignalClickListener()) : mViewModelOnTextViewClickShowSignalAndroidViewViewOnClickListener).setViewModel(viewModel);
                reconnectListener = ((mViewModelOnTextViewClickReconnectAndroidViewViewOnClickListener == null) ? (mViewModelOnTextViewClickReconnectAndroidViewViewOnClickListener = new ViewModelReconnectClickListener()) : mViewModelOnTextViewClickReconnectAndroidViewViewOnClickListener).setViewModel(viewModel);
                blankListener = ((mViewModelOnBlankClickAndroidViewViewOnClickListener == null) ? (mViewModelOnBlankClickAndroidViewViewOnClickListener = new ViewModelBlankClickListener()) : mViewModelOnBlankClickAndroidViewViewOnClickListener).setViewModel(viewModel);
            }

            LiveData viewModelLiveData = null;
            if (viewModel != null) {
                viewModelLiveData = viewModel.selectedModel;
            }
            // Looked up and registered under local id 0 on every pass, so after the view model
            // changes the binding observes the new view model's selectedModel LiveData.
            updateLiveDataRegistration(0, viewModelLiveData);

            if (viewModelLiveData != null) {
                viewModelValue = (BleDevice) viewModelLiveData.getValue();
            }

            Integer viewModelValueStatusBoxed = null;
            // Values are read only from a non-null device; the boxed status and the temperature go
            // through safeUnbox, so a null from either getter becomes 0.
            if (viewModelValue != null) {
                viewModelValueProgress = viewModelValue.getBrightness();
                viewModelValueName = viewModelValue.getName();
                viewModelValueLightOpMode = viewModelValue.getDecodePower();
                viewModelValueStatusBoxed = viewModelValue.getConnectStatus();
                viewModelValueRate = viewModelValue.getRate();
                viewModelValueColorValue = ViewDataBinding.safeUnbox(viewModelValue.getTemperature());
            }
            // The switch and the device list read the same value differently: 1 checks the switch
            // and shows the list, another non-zero value such as 2 checks the switch but hides the
            // list, and 0 leaves it unchecked with the list hidden.
            boolean lightOpModeOn = viewModelValueLightOpMode == 1;
            viewModelValueStatus = ViewDataBinding.safeUnbox(viewModelValueStatusBoxed);
            switchChecked = viewModelValueLightOpMode != 0;
            // Branch bits from 0x8 to 0x1000 go into the local copy only, above the 0x7 and 0x6
            // masks that the update blocks test, and mDirtyFlags is not touched.
            if (dirtyFlags0 != 0) {
                dirtyFlags |= lightOpModeOn ? 0x400L : 0x200L;
            }
            listVisibility = lightOpModeOn ? View.VISIBLE : View.GONE;
            // status: 1 connected, 2 connecting, 3 disconnected
            boolean connecting = viewModelValueStatus == 2;
            // Status values outside 1 to 3, including the 0 from a missing device, make all three
            // booleans false.
            connected = viewModelValueStatus == 1;
            boolean disconnected = viewModelValueStatus == 3;
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= connecting ? 0x40L : 0x20L;
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (connected) {
                    dirtyFlags |= 0x100L | 0x1000L;
                } else {
                    dirtyFlags |= 0x80L | 0x800L;
                }
            }
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= disconnected ? 0x10L : 0x8L;
            }
            // For statuses 1 to 3 exactly one status layout is visible, and blankView is the
            // inverse of the connected layout; e.g. status 2 shows connectingLayout and blankView
            // together.
            connectingVisibility = connecting ? View.VISIBLE : View.GONE;
            disconnectedVisibility = disconnected ? View.VISIBLE : View.GONE;
            blankVisibility = connected ? View.GONE : View.VISIBLE;
            connectedVisibility = connected ? View.VISIBLE : View.GONE;
        }
        // Applies all device-derived state on any dirty bit; the BindingAdapters methods receive
        // the raw values, including a null device when none is selected.
        if ((dirtyFlags & 0x7L) != 0) {
            this.connectedLayout.setVisibility(connectedVisibility);
            this.connectingLayout.setVisibility(connectingVisibility);
            this.disconnectedLayout.setVisibility(disconnectedVisibility);
            BindingAdapters.bindLightOpModeImage(this.lightOpModeImage, viewModelValueLightOpMode);
            BindingAdapters.bindProgressImage(this.progressImage, viewModelValueProgress);
            BindingAdapters.bindRateImage(this.rateImage, viewModelValueRate);
            BindingAdapters.bindDeviceLayout(this.rootLayout, viewModelValue);
            BindingAdapters.bindSeekbarValue(this.seekbar, viewModelValueColorValue);
            BindingAdapters.bindStatusText(this.textView, viewModelValueStatus);
            this.deviceList.setVisibility(listVisibility);
            this.blankView.setVisibility(blankVisibility);
            BindingAdapters.bindStatusImage(this.statusImage, viewModelValueStatus);
            CompoundButtonBindingAdapter.setChecked(this.switchCheckBox, switchChecked);
            // The switch is clickable only while connected, even though its checked state follows
            // the getDecodePower value whatever the status.
            this.switchCheckBox.setEnabled(connected);
            TextViewBindingAdapter.setText(this.nameText, viewModelValueName);
            BindingAdapters.bindDeviceText(this.deviceText, viewModelValue);
        }
        // Listeners are reattached only for a new view model or a full invalidation; a LiveData
        // change alone keeps the current ones.
        if ((dirtyFlags & 0x6L) != 0) {
            this.goPositionImage.setOnClickListener(goPositionListener);
            this.showSignalImage.setOnClickListener(showSignalListener);
            BindingAdapters.bindSeekbarListener(this.seekbar, seekbarListener);
            this.blankView.setOnClickListener(blankListener);
            this.switchCheckBox.setOnClickListener(switchListener);
            this.reconnectText.setOnClickListener(reconnectListener);
            this.showModelLayout.setOnClickListener(showModelListener);
            this.showRateLayout.setOnClickListener(showRateListener);
        }
    }
    // 0x1: live data changed, 0x2: view model set, 0x4: everything invalidated
    public long mDirtyFlags = 0xffffffffffffffffL;
}
