/*
 * Settings screen with links to the user and privacy agreements and a device-reset action. Each
 * agreement link opens WebActivity, passing a URL from a string resource in the "url" extra. Reset
 * goes through a confirmation dialog that is built once and reused, and a mask view is shown
 * alongside it. Confirming runs the cleanup off the main thread: it disconnects all BLE devices,
 * deletes the stored devices and clears the logged-in flag. Then, on the main thread, it
 * broadcasts "exit_app", starts PrepareActivity and finishes. hideResetDialog and resetDevice both
 * dismiss the shared dialog field, so they only work after showResetDialog has created it.
 */
package com.renvitec.sync.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvitec.baselib.base.BaseBindingActivity;
import com.renvitec.baselib.repository.BleDeviceRepository;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.WebActivity;
import com.renvitec.sync.ui.search.PrepareActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;
import androidx.databinding.DataBindingUtil;
import unnamed.BleManager;
import unnamed.DialogResetBinding;
import unnamed.SessionManager;
import unnamed.ActAgreementBinding;
import unnamed.StatusBarUtils;

public class AgreementActivity extends BaseBindingActivity<ActAgreementBinding> {

    /**
     * Null until the first reset click, when showResetDialog creates it; after that the same
     * instance and its listeners are reused.
     */
    public Dialog dialog;



    private void closePage(View view){
        finish();
    }

    // 打开用户协议
    private void openUserAgreement(View view){
        openWebPage(getString(R.string.user_agreement_url));
    }

    // 打开隐私协议
    private void openPrivacyAgreement(View view){
        openWebPage(getString(R.string.private_agreement_url));
    }

    private void onResetClick(View view){
        showResetDialog();
    }

    /**
     * The mask is shown separately from the dialog, so it has to be hidden here explicitly as
     * well.
     */
    public final void hideResetDialog(){
        dialog.dismiss();
        getBinding().maskView.setVisibility(View.GONE);
    }

    private void onResetCancel(View view){
        hideResetDialog();
    }

    private void onResetConfirm(View view){
        resetDevice();
    }

    public final void resetDevice(){
        // Only the dialog is dismissed; the mask stays visible until exitToPrepare finishes the
        // activity.
        dialog.dismiss();

        // The Maybe never emits a value, only completion; it serves to run the cleanup steps on
        // the computation scheduler.
        Maybe.create((MaybeOnSubscribe<Integer>) emitter -> {
                    BleManager.Companion.getInstance().disconnectAll();
                    // The repository delete is started by its own subscribe, and its result is not
                    // observed here.
                    BleDeviceRepository.Companion.getInstance().deleteAllDevices().subscribe();
                    SessionManager.Companion.getInstance().setLoggedIn(false);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::exitToPrepare)
                .subscribe();
    }

    private void exitToPrepare() throws Exception {
        // The broadcast is sent before PrepareActivity starts, so any receiver registered for
        // "exit_app" gets the chance to close.
        sendBroadcast(new Intent("exit_app"));
        Intent intent = new Intent(this, PrepareActivity.class);
        startActivity(intent);
        finish();
    }

    public final void showResetDialog(){
        // Builds the dialog only on the first call; later calls just show the existing one again.
        if (dialog == null){
            dialog = new Dialog(this, R.style.CustomDialog);
            DialogResetBinding dialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_reset, null, false);
            dialog.setContentView(dialogBinding.getRoot());

            // 点击外部不消失
            dialog.setCancelable(false);

            // 使用dimen资源设置固定宽度
            int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
            // Layout params are read only after setContentView, because the root was inflated with
            // no parent and gets params only once it is attached.
            dialogBinding.getRoot().getLayoutParams().width = dialogWidth;


            dialogBinding.btnCancel.setOnClickListener(this::onResetCancel);
            dialogBinding.btnConfirm.setOnClickListener(this::onResetConfirm);
        }
        // The transparent background is applied on every show, not only when the dialog is
        // created.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        dialog.show();

        // hideResetDialog is the counterpart that hides this mask again.
        getBinding().maskView.setVisibility(View.VISIBLE);
    }

    public final void openWebPage(String url){
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public int getLayoutId(){
        return R.layout.act_agreement;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        getBinding().getRoot().setPadding(0, statusBarHeight, 0, 0);

        getBinding().btnBack.setOnClickListener(this::closePage);
        getBinding().tvUserAgreement.setOnClickListener(this::openUserAgreement);
        getBinding().tvPrivacyAgreement.setOnClickListener(this::openPrivacyAgreement);
        getBinding().btnReset.setOnClickListener(this::onResetClick);

    }
}
