/*
 * Entry screen before scanning: it initializes the BLE manager and, until the session records
 * acceptance, shows a non-cancelable agreement dialog. The start button moves to ScanActivity only
 * when a location provider is on. The dialog text carries two clickable spans that open
 * WebActivity with the user or privacy agreement address. Agreeing stores the flag so later
 * launches skip the dialog, and exiting finishes this screen.
 */
package com.renvitec.sync.ui.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvitec.baselib.base.BaseBindingActivity;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.WebActivity;

import unnamed.ActPrepareBinding;
import androidx.databinding.DataBindingUtil;
import unnamed.BleManager;
import unnamed.DialogAgreementBinding;
import unnamed.IntentKeys;
import unnamed.SessionManager;

public class PrepareActivity extends BaseBindingActivity<ActPrepareBinding> {
    /**
     * Built on the first showAgreementDialog call and reused by later calls.
     */
    public Dialog agreementDialog;

    @Override
    public int getLayoutId() {
        return R.layout.act_prepare;
    }

    @Override
    public void onBackPressed() {
        // The broadcast goes out before the default back handling, so a registered MainActivity
        // receiver finishes and ends the process.
        sendBroadcast(new Intent("exit_app"));
        super.onBackPressed();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The BLE manager is initialized on every view setup, before the agreement check.
        BleManager.Companion.getInstance().init(this);

        if (!SessionManager.Companion.getInstance().isAgreementAccepted()) {
            showAgreementDialog();
        }

        getBinding().startButton.setOnClickListener(this::onStartClick);
    }

    private void onStartClick(View v) {
        if (isLocationEnabled(this)) {
            Intent intent = new Intent(this, ScanActivity.class);
            // The device address is forwarded unchanged and may be null. ScanActivity uses a
            // non-empty value to decide that its back press exits the app.
            intent.putExtra(IntentKeys.DEVICE_ADDRESS, getIntent().getStringExtra(IntentKeys.DEVICE_ADDRESS));
            startActivity(intent);
            // Finishing removes this screen, so backing out of ScanActivity does not return here.
            finish();
        } else {
            showToast(getString(R.string.location_error));
        }
    }

    /**
     * 判断定位是否开启
     *
     * @return true 表示开启
     */
    public static boolean isLocationEnabled(Context context) {
        // Returns true if the GPS or the network provider is enabled. Any exception while
        // querying, including a null service, is printed and counted as disabled.
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps || network) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void onExitClick(View view) {
        // The accepted flag stays unset, so the dialog appears again on the next launch.
        agreementDialog.dismiss();
        finish();
    }

    private void onAgreeClick(View view) {
        // The flag is saved before dismissing, which makes the next initViews skip
        // showAgreementDialog.
        SessionManager.Companion.getInstance().setAgreementAccepted(true);
        agreementDialog.dismiss();
    }

    /**
     * Each link phrase is located inside the full hint with indexOf and spanned over its own
     * length. For example, a phrase found at index 5 with length 4 gets a span from 5 to 9. Both
     * phrases must occur in the hint, because a -1 start makes setSpan throw.
     */
    public final SpannableString createAgreementText() {
        String text = getString(R.string.agreement_hint_c1);
        String agreementUser = getString(R.string.agreement_hint_c2);
        int startIndex_c2 = text.indexOf(agreementUser);
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openAgreement(PrepareActivity.this, getString(R.string.user_agreement_url));
            }
        };
        spannableString.setSpan(clickableSpan, startIndex_c2, startIndex_c2 + agreementUser.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The colour span covers the same range as the click span, so the clickable words are also
        // the coloured ones.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0071FF")), startIndex_c2, startIndex_c2 + agreementUser.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String agreementPrivacy = getString(R.string.agreement_hint_c3);
        int startIndex_c3 = text.indexOf(agreementPrivacy);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openAgreement(PrepareActivity.this, getString(R.string.private_agreement_url));
            }
        };
        spannableString.setSpan(clickableSpan1, startIndex_c3, startIndex_c3 + agreementPrivacy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0071FF")), startIndex_c3, startIndex_c3 + agreementPrivacy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Static helper that forwards to openWebPage; the two click spans call it with their agreement
     * address.
     */
    public static void openAgreement(PrepareActivity activity, String url) {
        activity.openWebPage(url);
    }

    public final void openWebPage(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public final void showAgreementDialog() {
        // Later calls skip this block and only show the existing dialog again, so the text and
        // listeners are set once.
        if (agreementDialog == null) {
            agreementDialog = new Dialog(this, R.style.CustomDialog);
            DialogAgreementBinding dialogBinding = DataBindingUtil.inflate(
                    getLayoutInflater(), R.layout.dialog_agreement, null, false);
            dialogBinding.contentText.setText(createAgreementText());
            // Without LinkMovementMethod the spans are drawn but taps on them do nothing.
            dialogBinding.contentText.setMovementMethod(new LinkMovementMethod());
            agreementDialog.setContentView(dialogBinding.getRoot());
            // A non-cancelable dialog ignores back and outside taps, so only the exit and agree
            // buttons close it.
            agreementDialog.setCancelable(false);
            ViewGroup.LayoutParams layoutParams = dialogBinding.getRoot().getLayoutParams();
            // The root has layout params only after setContentView has attached it; the width from
            // dialog_width is written into them.
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
            dialogBinding.exitButton.setOnClickListener(this::onExitClick);
            dialogBinding.agreeButton.setOnClickListener(this::onAgreeClick);
        }
        agreementDialog.show();
    }
}
