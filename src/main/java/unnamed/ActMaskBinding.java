package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.search.viewmodel.MaskViewModel;

/**
 * Binding of act_mask.xml as the screens use it; MaskActBinding is the one the mapper builds.
 */
public abstract class ActMaskBinding extends ViewDataBinding {
    public MaskViewModel mViewModel;

    public ActMaskBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(MaskViewModel viewModel);
}
