package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of act_agreement_web.xml as the screens use it; AgreementWebActBinding is the one the mapper builds.
 */
public abstract class ActAgreementWebBinding extends ViewDataBinding {
    public final View backButton;
    public final TextView titleText;
    public final WebView webView;

    public ActAgreementWebBinding(Object _bindingComponent, View _root, int _localFieldCount, View backButton, TextView titleText, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.titleText = titleText;
        this.webView = webView;
    }
}
