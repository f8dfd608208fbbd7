package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.sync.ui.sync.viewmodel.MainSyncViewModel;
import com.renvitec.sync.view.RecyclerCoverFlow;

/**
 * Binding of act_sync.xml as the screens use it; SyncActBinding is the one the mapper builds. D is the mode carousel and J the colour group list.
 */
public abstract class ActSyncBinding extends ViewDataBinding {
    public MainSyncViewModel mViewModel;
    public final RecyclerCoverFlow D;
    public final RecyclerView J;

    public ActSyncBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerCoverFlow D, RecyclerView J) {
        super(_bindingComponent, _root, _localFieldCount);
        this.D = D;
        this.J = J;
    }

    public abstract void setViewModel(MainSyncViewModel viewModel);
}
