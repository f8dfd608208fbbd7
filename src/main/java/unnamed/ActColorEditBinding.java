/*
 * Gives the color edit screen typed access to its two lists, its color wheel and its scroll view,
 * all final and set by the constructor. mViewModel starts null and is left to setViewModel, which
 * the building subclass implements.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.baselib.view.DimmerColorWheelView;
import com.renvitec.sync.ui.sync.viewmodel.ColorViewModel;
import com.renvitec.sync.view.MyScrollView;

/**
 * Binding of act_color_edit.xml as the screens use it; ColorEditActBinding is the one the mapper builds.
 */
public abstract class ActColorEditBinding extends ViewDataBinding {
    public ColorViewModel mViewModel;
    public final RecyclerView groupList;
    public final DimmerColorWheelView colorWheel;
    public final RecyclerView colorGrid;
    public final MyScrollView scrollView;

    public ActColorEditBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView groupList, DimmerColorWheelView colorWheel, RecyclerView colorGrid, MyScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupList = groupList;
        this.colorWheel = colorWheel;
        this.colorGrid = colorGrid;
        this.scrollView = scrollView;
    }

    public abstract void setViewModel(ColorViewModel viewModel);
}
