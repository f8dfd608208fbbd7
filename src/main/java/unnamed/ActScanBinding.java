package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.search.viewmodel.ScanViewModel;

/**
 * Binding of act_scan.xml as the screens use it; ScanActBinding is the one the mapper builds.
 */
public abstract class ActScanBinding extends ViewDataBinding {
    public ScanViewModel mViewModel;
    public final ImageView scanImage;

    public ActScanBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView scanImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scanImage = scanImage;
    }

    public abstract void setViewModel(ScanViewModel viewModel);
}
