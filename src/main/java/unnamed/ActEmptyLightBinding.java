package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of act_empty_light.xml as the screens use it; EmptyLightActBinding is the one the mapper builds. B is the search button, C the cancel button.
 */
public abstract class ActEmptyLightBinding extends ViewDataBinding {
    public final View B;
    public final View C;

    public ActEmptyLightBinding(Object _bindingComponent, View _root, int _localFieldCount, View B, View C) {
        super(_bindingComponent, _root, _localFieldCount);
        this.B = B;
        this.C = C;
    }
}
