package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of act_prepare.xml as the screens use it; PrepareActBinding is the one the mapper builds.
 */
public abstract class ActPrepareBinding extends ViewDataBinding {
    public final View startButton;

    public ActPrepareBinding(Object _bindingComponent, View _root, int _localFieldCount, View startButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.startButton = startButton;
    }
}
