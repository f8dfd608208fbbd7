package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.sync.ui.sync.viewmodel.SyncViewModel;

/**
 * Binding of dialog_select_strength.xml as the screens use it; SelectStrengthDialogBinding is the one the mapper builds. The rows of strengthList set the rate; the layout binds nothing else.
 */
public abstract class DialogStrengthBinding extends ViewDataBinding {
    public SyncViewModel mViewModel;
    public final RecyclerView strengthList;

    public DialogStrengthBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView strengthList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.strengthList = strengthList;
    }

    public abstract void setViewModel(SyncViewModel viewModel);
}
