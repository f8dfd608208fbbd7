/*
 * Gives the device search screen typed access to its twelve views, among them the device list, the
 * scan image, the fly container with its anchor, and the drop area with its hint. All are final
 * and set by the constructor; mViewModel starts null and is left to setViewModel, which the
 * building subclass implements.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.sync.ui.search.viewmodel.SearchViewModel;

/**
 * Binding of act_search_light.xml as the screens use it; SearchLightActBinding is the one the mapper builds.
 */
public abstract class ActivitySearchLightBinding extends ViewDataBinding {
    public SearchViewModel mViewModel;
    public final View bottomBar;
    public final View btnBack;
    public final View btnRefresh;
    public final View dropArea;
    public final View flyAnchor;
    public final ConstraintLayout flyContainer;
    public final ImageView ivScan;
    public final RecyclerView rvDevices;
    public final View searchHeader;
    public final View tvDropHint;
    public final TextView tvNext;
    public final TextView tvTitle;

    /**
     * The views must come in exactly this order: eight of them share the type View, so swapping
     * two would still compile but bind each field to the wrong view.
     */
    public ActivitySearchLightBinding(Object _bindingComponent, View _root, int _localFieldCount, View bottomBar, View btnBack, View btnRefresh, View dropArea, View flyAnchor, ConstraintLayout flyContainer, ImageView ivScan, RecyclerView rvDevices, View searchHeader, View tvDropHint, TextView tvNext, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomBar = bottomBar;
        this.btnBack = btnBack;
        this.btnRefresh = btnRefresh;
        this.dropArea = dropArea;
        this.flyAnchor = flyAnchor;
        this.flyContainer = flyContainer;
        this.ivScan = ivScan;
        this.rvDevices = rvDevices;
        this.searchHeader = searchHeader;
        this.tvDropHint = tvDropHint;
        this.tvNext = tvNext;
        this.tvTitle = tvTitle;
    }

    public abstract void setViewModel(SearchViewModel viewModel);
}
