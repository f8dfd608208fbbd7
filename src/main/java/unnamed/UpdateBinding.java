/*
 * Holds the binding of an update screen layout: three text views and a spacer view fixed at
 * construction, plus an mViewModel field and an abstract setViewModel for a subclass to implement.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvitec.sync.ui.update.UpdateViewModel;

public abstract class UpdateBinding extends ViewDataBinding {
  public UpdateViewModel mViewModel;

  public final TextView noteText;

  public final TextView sizeText;

  public final TextView versionText;

  public final View spaceView;

  public UpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
                          TextView noteText, TextView sizeText, TextView versionText, View spaceView) {
    // Passes the binding component, root view and local field count to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.noteText = noteText;
    this.sizeText = sizeText;
    this.versionText = versionText;
    this.spaceView = spaceView;
  }

  public abstract void setViewModel(UpdateViewModel viewModel);
}
