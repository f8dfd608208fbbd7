package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.baselib.view.DimmerColorWheelView;
import com.renvitec.sync.ui.sync.viewmodel.ColorViewModel;
import com.renvitec.sync.view.MyScrollView;

/**
 * Binding of act_color_edit.xml as the screens use it; ColorEditActBinding is the one the mapper builds. C is the group list, E the colour wheel, H the colour grid and I the scroll view around them.
 */
public abstract class ActColorEditBinding extends ViewDataBinding {
    public ColorViewModel mViewModel;
    public final RecyclerView C;
    public final DimmerColorWheelView E;
    public final RecyclerView H;
    public final MyScrollView I;

    public ActColorEditBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView C, DimmerColorWheelView E, RecyclerView H, MyScrollView I) {
        super(_bindingComponent, _root, _localFieldCount);
        this.C = C;
        this.E = E;
        this.H = H;
        this.I = I;
    }

    public abstract void setViewModel(ColorViewModel viewModel);
}
