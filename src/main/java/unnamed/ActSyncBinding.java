/*
 * Gives the sync screen typed access to its cover-flow list and its color list, both set once by
 * the constructor, and a MainSyncViewModel field that starts null; setViewModel is left to the
 * subclass the mapper builds.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.sync.ui.sync.viewmodel.MainSyncViewModel;
import com.renvitec.sync.view.RecyclerCoverFlow;

/**
 * Binding of act_sync.xml as the screens use it; SyncActBinding is the one the mapper builds.
 */
public abstract class ActSyncBinding extends ViewDataBinding {
    public MainSyncViewModel mViewModel;
    public final RecyclerCoverFlow coverFlow;
    public final RecyclerView colorList;

    public ActSyncBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerCoverFlow coverFlow, RecyclerView colorList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverFlow = coverFlow;
        this.colorList = colorList;
    }

    public abstract void setViewModel(MainSyncViewModel viewModel);
}
