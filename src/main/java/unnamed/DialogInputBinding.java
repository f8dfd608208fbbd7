package unnamed;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.search.viewmodel.SearchViewModel;

/**
 * Binding of dialog_input.xml as the screens use it; InputDialogBinding is the one the mapper builds.
 */
public abstract class DialogInputBinding extends ViewDataBinding {
    public SearchViewModel mViewModel;
    public final EditText etInput;

    public DialogInputBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etInput = etInput;
    }

    public abstract void setViewModel(SearchViewModel viewModel);
}
