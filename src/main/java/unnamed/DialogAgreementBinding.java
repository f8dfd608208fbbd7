package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of dialog_agreement.xml as the screens use it; AgreementDialogBinding is the one the mapper builds.
 */
public abstract class DialogAgreementBinding extends ViewDataBinding {
    public final View agreeButton;
    public final TextView contentText;
    public final View exitButton;

    public DialogAgreementBinding(Object _bindingComponent, View _root, int _localFieldCount, View agreeButton, TextView contentText, View exitButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.agreeButton = agreeButton;
        this.contentText = contentText;
        this.exitButton = exitButton;
    }
}
