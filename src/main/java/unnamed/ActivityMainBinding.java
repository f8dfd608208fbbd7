package unnamed;

import android.view.View;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

/**
 * Binding of activity_main.xml as the screens use it; MainActivityBinding is the one the mapper builds.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    public final View blurView;
    public final RadioGroup radioGroup;
    public final ViewPager viewPager;

    public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, View blurView, RadioGroup radioGroup, ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.blurView = blurView;
        this.radioGroup = radioGroup;
        this.viewPager = viewPager;
    }
}
