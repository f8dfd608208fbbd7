/*
 * Holds the five views of the agreement screen that the screens use directly; the constructor
 * hands the root and local field count to ViewDataBinding and stores each view once in its final
 * field.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of act_agreement.xml as the screens use it; AgreementActBinding is the one the mapper builds.
 */
public abstract class ActAgreementBinding extends ViewDataBinding {
    public final View btnBack;
    public final View btnReset;
    public final View maskView;
    public final View tvPrivacyAgreement;
    public final View tvUserAgreement;

    public ActAgreementBinding(Object _bindingComponent, View _root, int _localFieldCount, View btnBack, View btnReset, View maskView, View tvPrivacyAgreement, View tvUserAgreement) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.btnReset = btnReset;
        this.maskView = maskView;
        this.tvPrivacyAgreement = tvPrivacyAgreement;
        this.tvUserAgreement = tvUserAgreement;
    }
}
