/*
 * Checks Bluetooth at startup, then leaves for another screen. With no adapter it only shows a
 * toast and stays. With the adapter off it shows a modal dialog over a mask. With it on,
 * SplashViewModel.checkHasLights looks up stored devices and passes "prepare" (none) or "main"
 * (some) to navigate. The dialog's view model sends "BleAgree", which opens the system Bluetooth
 * settings under request code 1, or "BleCancel", which hides the mask and runs the device check
 * anyway.
 */
package com.renvitec.sync.ui.splash;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renvitec.baselib.base.BaseBVMActivity;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.search.PrepareActivity;
import com.renvitec.sync.ui.sync.SyncActivity;

import unnamed.DialogOpenBleBinding;
import unnamed.ActSplashBinding;
import androidx.databinding.DataBindingUtil;

public class SplashActivity extends BaseBVMActivity<ActSplashBinding, SplashViewModel> {
    public Dialog bleDialog;

    @Override
    public int getLayoutId() {
        return R.layout.act_splash;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        checkBluetoothState();
    }

    public final void checkBluetoothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter nothing further runs, so the splash screen stays open after the toast.
        if (adapter == null) {
            Toast.makeText(this, getString(R.string.ble_disabled), Toast.LENGTH_SHORT).show();
        } else if (!adapter.isEnabled()) {
            showBleDialog();
        } else {
            viewModel.checkHasLights();
        }
    }

    @Override
    public SplashViewModel createViewModel() {
        return new SplashViewModel();
    }

    @Override
    public void onStateChanged(Object state) {

    }

    @Override
    public void onDataChanged(Object data) {

    }

    @Override
    public void onLoadingChanged(boolean loading) {

    }

    @Override
    public void onBusyChanged(boolean busy) {

    }

    @Override
    public void navigate(Object target) {
        if (target.equals("main")) {
            Intent intent = new Intent(this, SyncActivity.class);
            startActivity(intent);
            // Finishing the splash means back from the next screen does not return here.
            finish();
        } else if (target.equals("prepare")) {
            Intent intent = new Intent(this, PrepareActivity.class);
            startActivity(intent);
            finish();
        } else if (target.equals("BleAgree")) {
            Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
            // Request code 1 must match the check in onActivityResult, which re-runs the device
            // lookup on return.
            startActivityForResult(intent, 1);
            bleDialog.dismiss();
        } else if (target.equals("BleCancel")) {
            // Undoes the mask made visible in showBleDialog.
            getBinding().splashMask.setVisibility(View.GONE);
            bleDialog.dismiss();
            viewModel.checkHasLights();
        }
    }

    public final void showBleDialog() {
        // The dialog is built once and reused, so later calls only restyle and reshow it.
        if (bleDialog == null) {
            bleDialog = new Dialog(this, R.style.TransparentDialog);
            DialogOpenBleBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_open_ble, null, false);
            binding.setViewModel(viewModel);
            bleDialog.setContentView(binding.getRoot());
            // Not cancelable, so back or an outside touch cannot close it; only the two buttons
            // can.
            bleDialog.setCancelable(false);
            ViewGroup.LayoutParams params = binding.getRoot().getLayoutParams();
            params.width = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        }
        // Runs on every show, not just when the dialog is first built.
        bleDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        bleDialog.show();
        getBinding().splashMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the settings screen re-runs the check, whatever resultCode says.
        if (requestCode == 1) {
            viewModel.checkHasLights();
        }
    }

}
