package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of act_splash.xml as the screens use it; SplashActBinding is the one the mapper builds. splashMask dims the screen behind the Bluetooth dialog.
 */
public abstract class ActSplashBinding extends ViewDataBinding {
    public final View splashMask;

    public ActSplashBinding(Object _bindingComponent, View _root, int _localFieldCount, View splashMask) {
        super(_bindingComponent, _root, _localFieldCount);
        this.splashMask = splashMask;
    }
}
