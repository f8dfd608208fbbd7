package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of act_about.xml as the screens use it; AboutActBinding is the one the mapper builds.
 */
public abstract class ActAboutBinding extends ViewDataBinding {
    public final View backButton;
    public final View content;
    public final TextView versionText;

    public ActAboutBinding(Object _bindingComponent, View _root, int _localFieldCount, View backButton, View content, TextView versionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.content = content;
        this.versionText = versionText;
    }
}
