/*
 * Holds each view of fragment_sync that the sync screen reaches, plus the SyncViewModel the layout
 * reads. The mapper-built subclass inflates the layout and passes the views into the constructor,
 * which only stores them; setViewModel is left to that subclass. Two field names are aliases, so
 * the same widget can be reached under both.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.baselib.view.CustomShapeConstraintLayout;
import com.renvitec.baselib.view.CustomShapeImageView;
import com.renvitec.sync.ui.sync.viewmodel.SyncViewModel;
import com.renvitec.sync.view.PercentTextView;

/**
 * Binding of fragment_sync.xml as SyncFragment uses it; SyncViewBinding is the one the mapper
 * builds. The fragment calls the list colorList and the image it spins while syncing rotateImage:
 * they are deviceList and statusImage.
 */
public abstract class FragmentSyncBinding extends ViewDataBinding {
    /**
     * Not final and not a constructor argument, because the view model arrives after the views are
     * mapped, through setViewModel.
     */
    public SyncViewModel mViewModel;
    public final ConstraintLayout connectedLayout;
    public final ConstraintLayout connectingLayout;
    public final ConstraintLayout disconnectedLayout;
    public final ImageView imgConnecting;
    public final ImageView imgDisconnect;
    public final ImageView goPositionImage;
    public final ImageView lightOpModeImage;
    public final ImageView showSignalImage;
    public final ImageView progressImage;
    public final ImageView rateImage;
    /**
     * deviceList and colorList are one RecyclerView, so an adapter or layout manager set through
     * either name replaces what was set through the other.
     */
    public final RecyclerView deviceList;
    public final RecyclerView colorList;
    public final ConstraintLayout seekbarLayout;
    public final View blankView;
    /**
     * statusImage and rotateImage are one view: a rotation started on rotateImage turns
     * statusImage, and a shape or colour set on one shows on the other.
     */
    public final CustomShapeImageView statusImage;
    public final CustomShapeImageView rotateImage;
    public final CheckBox switchCheckBox;
    public final CustomShapeConstraintLayout syncStatus;
    public final PercentTextView tvConnecting;
    public final PercentTextView tvModel;
    public final PercentTextView reconnectText;
    public final PercentTextView tvStrength;
    public final PercentTextView tvSyncName;
    public final PercentTextView nameText;
    public final PercentTextView deviceText;
    public final ConstraintLayout showModelLayout;
    public final ConstraintLayout showRateLayout;

    /**
     * The constructor takes no arguments for colorList and rotateImage; they are filled from
     * deviceList and statusImage, so the subclass's call passes each of those views once.
     */
    public FragmentSyncBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout connectedLayout, ConstraintLayout connectingLayout, ConstraintLayout disconnectedLayout,
            ImageView imgConnecting, ImageView imgDisconnect, ImageView goPositionImage, ImageView lightOpModeImage,
            ImageView showSignalImage, ImageView progressImage, ImageView rateImage, RecyclerView deviceList,
            ConstraintLayout seekbarLayout, View blankView, CustomShapeImageView statusImage, CheckBox switchCheckBox,
            CustomShapeConstraintLayout syncStatus, PercentTextView tvConnecting, PercentTextView tvModel,
            PercentTextView reconnectText, PercentTextView tvStrength, PercentTextView tvSyncName,
            PercentTextView nameText, PercentTextView deviceText, ConstraintLayout showModelLayout,
            ConstraintLayout showRateLayout) {
        // Passes the binding component, root and observed-field count to ViewDataBinding before
        // any view is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.connectedLayout = connectedLayout;
        this.connectingLayout = connectingLayout;
        this.disconnectedLayout = disconnectedLayout;
        this.imgConnecting = imgConnecting;
        this.imgDisconnect = imgDisconnect;
        this.goPositionImage = goPositionImage;
        this.lightOpModeImage = lightOpModeImage;
        this.showSignalImage = showSignalImage;
        this.progressImage = progressImage;
        this.rateImage = rateImage;
        this.deviceList = deviceList;
        this.colorList = deviceList;
        this.seekbarLayout = seekbarLayout;
        this.blankView = blankView;
        this.statusImage = statusImage;
        this.rotateImage = statusImage;
        this.switchCheckBox = switchCheckBox;
        this.syncStatus = syncStatus;
        this.tvConnecting = tvConnecting;
        this.tvModel = tvModel;
        this.reconnectText = reconnectText;
        this.tvStrength = tvStrength;
        this.tvSyncName = tvSyncName;
        this.nameText = nameText;
        this.deviceText = deviceText;
        this.showModelLayout = showModelLayout;
        this.showRateLayout = showRateLayout;
    }

    /**
     * Abstract here; the concrete subclass decides how setting the model marks the binding for
     * rebinding.
     */
    public abstract void setViewModel(SyncViewModel viewModel);
}
