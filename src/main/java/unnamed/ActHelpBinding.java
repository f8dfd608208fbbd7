package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of act_help.xml as the screens use it; HelpActBinding is the one the mapper builds.
 */
public abstract class ActHelpBinding extends ViewDataBinding {
    public final View backButton;

    public ActHelpBinding(Object _bindingComponent, View _root, int _localFieldCount, View backButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
    }
}
