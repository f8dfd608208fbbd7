package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of act_empty_light.xml as the screens use it; EmptyLightActBinding is the one the mapper builds.
 */
public abstract class ActEmptyLightBinding extends ViewDataBinding {
    public final View searchButton;
    public final View cancelButton;

    public ActEmptyLightBinding(Object _bindingComponent, View _root, int _localFieldCount, View searchButton, View cancelButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchButton = searchButton;
        this.cancelButton = cancelButton;
    }
}
