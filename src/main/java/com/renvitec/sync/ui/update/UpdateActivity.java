/*
 * Shows a firmware update screen bound to UpdateViewModel. initViews reads the UpdateBean, device
 * address and model id from the launching intent, and hands them to the view model only when the
 * bean is present. The view model reports back through onEvent: "updateFail" shows a failure
 * dialog built on first use and bound to the same view model, and "retry" dismisses it. onFinish
 * closes the activity.
 */
package com.renvitec.sync.ui.update;

import android.app.Dialog;
import android.os.Bundle;

import com.renvitec.baselib.base.BaseBVMActivity;
import com.renvitec.sync.R;

import androidx.databinding.DataBindingUtil;
import unnamed.UpdateBinding;
import unnamed.DialogUpdateFailBinding;
import unnamed.StatusBarUtils;

public class UpdateActivity extends BaseBVMActivity<UpdateBinding, UpdateViewModel> {
    public Dialog failDialog;

    @Override
    public UpdateViewModel createViewModel() {
        return new UpdateViewModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_update;
    }

    @Override
    public void onLoading(boolean e) {

    }

    @Override
    public void onFinish(Object e) {
        finish();
    }

    @Override
    public void onEvent(Object e) {
        // "retry" expects an earlier "updateFail" to have created failDialog, which stays null
        // until then.
        if (e.equals("retry")) {
            // 关闭弹窗
            failDialog.dismiss();
        }else if (e.equals("updateFail")) {
            showUpdateFailDialog();
        }
    }

    public final void showUpdateFailDialog() {
        // The dialog and its binding are built once and reused; later calls only reset the
        // background and show it again.
        if (failDialog == null) {
            failDialog = new Dialog(this, R.style.CustomDialog);
            DialogUpdateFailBinding dialogBinding = DataBindingUtil.inflate(getLayoutInflater(),R.layout.dialog_update_fail,null,false);
            dialogBinding.setViewModel(viewModel);
            failDialog.setContentView(dialogBinding.getRoot());
            failDialog.setCancelable(true);
            // The root was inflated without a parent, so it has layout params only after
            // setContentView; that is why the width is set here and not earlier.
            dialogBinding.getRoot().getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        }
        failDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        failDialog.show();
    }

    @Override
    public void onMessage(Object e) {

    }

    @Override
    public void onRefresh(boolean e) {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Top padding equal to the status bar height keeps the content below the status bar.
        getBinding().getRoot().setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);

        UpdateBean update = (UpdateBean) getIntent().getSerializableExtra("data");
        String bleAddress = getIntent().getStringExtra("bleAddress");
        String bleModelId = getIntent().getStringExtra("bleModelId");

        // Without the bean, the address and model id are ignored as well, but the view model is
        // still bound.
        if (update != null) {
            viewModel.deviceAddress = bleAddress;
            viewModel.productCode = bleModelId;
            viewModel.updateInfo.setValue(update);
        }
        getBinding().setViewModel(viewModel);
    }
}
