package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.sync.ui.sync.viewmodel.PositionViewModel;

/**
 * Binding of act_position.xml as the screens use it; PositionActBinding is the one the mapper builds.
 */
public abstract class ActPositionBinding extends ViewDataBinding {
    public PositionViewModel mViewModel;
    public final RecyclerView pageList;

    public ActPositionBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView pageList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pageList = pageList;
    }

    public abstract void setViewModel(PositionViewModel viewModel);
}
