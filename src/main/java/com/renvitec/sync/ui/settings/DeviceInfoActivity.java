/*
 * Shows the stored device through DeviceInfoViewModel, which is bound to the layout, and reacts to
 * string actions sent back from that view model. onResume reloads the devices each time the screen
 * comes forward. "showDelDialog" builds a delete-confirmation dialog (once) and shows it with a
 * mask; "cancel" hides both. "delete" dismisses the dialog, shows a centered custom toast, starts
 * PrepareActivity, broadcasts "close_main" and finishes. "toUpdate" opens UpdateActivity with the
 * fetched update info and the device's address and model id.
 */
package com.renvitec.sync.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.renvitec.baselib.base.BaseBVMActivity;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.search.PrepareActivity;
import com.renvitec.sync.ui.settings.viewmodel.DeviceInfoViewModel;
import com.renvitec.sync.ui.update.UpdateActivity;

import unnamed.ActDeviceInfoBinding;
import androidx.databinding.DataBindingUtil;
import unnamed.DialogDeleteDeviceBinding;
import unnamed.IntentKeys;
import unnamed.StatusBarUtils;

public class DeviceInfoActivity extends BaseBVMActivity<ActDeviceInfoBinding, DeviceInfoViewModel> {

    /**
     * Null until the first "showDelDialog" action; the "cancel" and "delete" branches dismiss it,
     * so they rely on that action having come first.
     */
    public Dialog dialog;

    @Override
    public DeviceInfoViewModel createViewModel(){
        return new DeviceInfoViewModel();
    }

    @Override
    public int getLayoutId(){
        return R.layout.act_device_info;
    }

    @Override
    public void onLoadingChanged(boolean loading){

    }

    @Override
    public void onEnabledChanged(boolean enabled){

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        getBinding().getRoot().setPadding(0, statusBarHeight, 0, 0);
        // Gives the layout's bindings access to the view model and its LiveData fields.
        getBinding().setViewModel(getViewModel());

    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen re-queries the repository and may
        // start a new connect and update check.
        getViewModel().loadDevices();
    }

    public final void showDeleteDialog(){
        if (dialog == null){
            dialog = new Dialog(this, R.style.TransparentDialog);
            DialogDeleteDeviceBinding dialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_delete_device, null, false);
            // The dialog binds to the same view model instance as the screen, so both share its
            // state and handlers.
            dialogBinding.setViewModel(getViewModel());
            dialog.setContentView(dialogBinding.getRoot());

            // 点击外部不消失
            dialog.setCancelable(false);

            // 使用dimen资源设置固定宽度
            int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
            dialogBinding.getRoot().getLayoutParams().width = dialogWidth;

            dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);

        }
        dialog.show();
        getBinding().maskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void sendAction(Object action) {
        // Actions are compared as strings; an action that matches none of these branches is
        // ignored.
        if (action.equals("showDelDialog")) {
            showDeleteDialog();
        }
        else if (action.equals("cancel")) {
            dialog.dismiss();
            getBinding().maskView.setVisibility(View.GONE);
        }
        else if (action.equals("delete")) {
            // The mask is left visible here because the activity finishes a few lines later.
            dialog.dismiss();

            // 显示删除成功提示
            Toast toast = new Toast(DeviceInfoActivity.this);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            View view = getLayoutInflater().inflate(R.layout.dialog_delete_success, null, false);
            toast.setView(view);
            toast.show();

            // 返回到准备界面
            Intent intent = new Intent(DeviceInfoActivity.this, PrepareActivity.class);
            intent.putExtra(IntentKeys.EXTRA_KEY, IntentKeys.EXTRA_VALUE);
            startActivity(intent);
            // 发送广播关闭MainActivity
            sendBroadcast(new Intent("close_main"));
            finish();

        }
        else if (action.equals("toUpdate")) {
            openUpdate();
        }
    }

    public final void openUpdate(){

        Intent intent = new Intent(this, UpdateActivity.class);
        // Needs device to hold a value, which loadDevices sets, or getAddress is called on null
        // and throws. updateInfo is passed as it is, null if no update check has answered yet.
        intent.putExtra("data",  viewModel.updateInfo.getValue());
        intent.putExtra("bleAddress",  viewModel.device.getValue().getAddress());
        intent.putExtra("bleModelId",  viewModel.device.getValue().getModelId());
        startActivity(intent);
    }

    @Override
    public void finishPage(Object action){
        finish();
    }

    @Override
    public void navigate(Object destination){

    }
}
