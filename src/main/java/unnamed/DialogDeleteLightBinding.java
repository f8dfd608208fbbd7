package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.search.viewmodel.SearchViewModel;

/**
 * Binding of dialog_delete_light.xml as the screens use it; DeleteLightDialogBinding is the one the mapper builds.
 */
public abstract class DialogDeleteLightBinding extends ViewDataBinding {
    public SearchViewModel mViewModel;

    public DialogDeleteLightBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(SearchViewModel viewModel);
}
