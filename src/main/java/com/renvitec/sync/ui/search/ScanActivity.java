/*
 * Scans for devices under a rotating icon, after checking for location and Bluetooth permissions.
 * initViews builds the animator and then scans at once, shows a permission explanation dialog, or
 * does neither if an earlier denial was stored. The dialog's events lead to the system permission
 * request, whose result either starts scanning or stores the denial. Further events from the view
 * model open AddDeviceActivity, show or hide the connected dialog, and pause or resume the
 * rotation. The view model listener is registered on every resume and unregistered in onDestroy.
 */
package com.renvitec.sync.ui.search;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renvitec.baselib.base.BaseBVMActivity;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.search.viewmodel.ScanViewModel;

import unnamed.ActScanBinding;
import androidx.databinding.DataBindingUtil;
import unnamed.DialogConnectedBinding;
import unnamed.DialogPermissionExplainBinding;
import unnamed.IntentKeys;
import unnamed.Logger;
import androidx.core.content.ContextCompat;
import unnamed.SessionManager;

public class ScanActivity extends BaseBVMActivity<ActScanBinding, ScanViewModel> {
    /**
     * Built on the first showPermissionDialog call. The requestPermission and disPermissionDialog
     * events dismiss it, so they rely on it having been shown.
     */
    public Dialog permissionDialog;
    /**
     * Created in initViews and used by startScanning, setAnimating and onDestroy, so those must
     * run after initViews.
     */
    public ObjectAnimator rotateAnimator;
    public Dialog connectedDialog;
    public String TAG = "ScanActivity";
    /**
     * Ties requestLocationPermissions to the matching check in onRequestPermissionsResult.
     */
    public int requestCode = 1;
    /**
     * Copied from the DEVICE_ADDRESS extra. A non-empty value makes back exit the whole app.
     */
    public String deviceAddress;

    @Override
    public int getLayoutId() {
        return R.layout.act_scan;
    }

    @Override
    public ScanViewModel createViewModel() {
        return new ScanViewModel();
    }

    /**
     * 判断定位是否开启
     *
     * @return true 表示开启
     */
    public static boolean isLocationEnabled(Context context) {
        // Same check as PrepareActivity: the GPS or network provider must be enabled, and any
        // exception counts as disabled.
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

    /**
     * True only when fine location, coarse location and BLUETOOTH are all granted. BLUETOOTH_SCAN
     * and BLUETOOTH_CONNECT are not part of this check, although they are requested below.
     */
    public final Boolean hasLocationPermissions() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for all five permissions in one system request; the answer arrives in
     * onRequestPermissionsResult under requestCode.
     */
    public final void requestLocationPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        requestPermissions(permissions, requestCode);
    }

    public final void showConnectedDialog() {
        // Built once and bound to the same view model, so its buttons send their events through
        // that view model. The transparent background is applied on every show.
        if (connectedDialog == null) {
            connectedDialog = new Dialog(this, R.style.CustomDialog);
            DialogConnectedBinding dialogBinding = DataBindingUtil.inflate(
                    getLayoutInflater(), R.layout.dialog_connected, null, false);
            dialogBinding.setViewModel(viewModel);
            connectedDialog.setContentView(dialogBinding.getRoot());
            connectedDialog.setCancelable(false);
            ViewGroup.LayoutParams layoutParams = dialogBinding.getRoot().getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        }
        connectedDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent); //设置窗口透明背景
        connectedDialog.show();
    }

    public final void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new Dialog(this, R.style.CustomDialog);
            DialogPermissionExplainBinding dialogBinding = DataBindingUtil.inflate(
                    getLayoutInflater(), R.layout.dialog_permission_explain, null, false);
            dialogBinding.setViewModel(viewModel);
            permissionDialog.setContentView(dialogBinding.getRoot());
            permissionDialog.setCancelable(false);
            ViewGroup.LayoutParams layoutParams = dialogBinding.getRoot().getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        }
        permissionDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent); //设置窗口透明背景
        permissionDialog.show();
    }

    public void startScanning() {
        // The rotation starts before the scan, and it needs the animator that initViews created.
        rotateAnimator.start();
        viewModel.startScan();
    }

    @Override
    public void onResult(Object data) {
        // Any result finishes the screen, whatever its value.
        finish();
    }

    @Override
    public void setAnimating(boolean isAnimating) {
        // Pause and resume keep the current angle, so the rotation carries on from where it
        // stopped instead of restarting.
        if (isAnimating) {
            rotateAnimator.resume();
        } else {
            rotateAnimator.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // A null or empty address only finishes this screen. A non-empty one also broadcasts
        // exit_app, which MainActivity answers by ending the process.
        if (deviceAddress != null && !deviceAddress.isEmpty()) {
            //退出应用
            sendBroadcast(new Intent("exit_app"));
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onResume, and cancel stops the infinitely
        // repeating animation.
        getViewModel().unregisterListener();
        rotateAnimator.cancel();
        super.onDestroy();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode) {
            boolean denied = false;
            // Any result other than 0 (PERMISSION_GRANTED) counts as a denial. Scanning starts
            // only when every requested permission was granted. BLUETOOTH_SCAN and
            // BLUETOOTH_CONNECT came with Android 12: older systems answer them denied.
            for (int i = 0; i < permissions.length; i++) {
                int result = grantResults[i];
                // Example on Android 11 with BLUETOOTH_SCAN and BLUETOOTH_CONNECT refused and the
                // other three granted: exists is false for those two, denied stays false and
                // scanning starts. On Android 12 or later, one refusal sets denied.
                boolean exists = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        || !permissions[i].equals(Manifest.permission.BLUETOOTH_SCAN) && !permissions[i].equals(Manifest.permission.BLUETOOTH_CONNECT);
                if (result != PackageManager.PERMISSION_GRANTED && exists) {
                    denied = true;
                }
            }
            // The stored denial makes initViews skip the explanation dialog on later launches, so
            // the user is not asked again automatically.
            if (!denied) {
                startScanning();
            } else {
                //缓存记录权限拒绝
                SessionManager.Companion.getInstance().setPermissionDenied(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        // Runs after initViews each time the screen returns to the foreground.
        getViewModel().registerListener();
    }

    @Override
    public void onEvent(Object data) {
        // "toAdd", "addConfirm" and "resumeAnimator" are compared by reference, so they match the
        // same string instance, such as an interned literal. The last two events use equals. If
        // selectedDevice is null, "toAdd" falls through every branch and is ignored.
        if ("toAdd" == data && viewModel.selectedDevice != null) {
            Intent intent = new Intent(this, AddDeviceActivity.class);
            intent.putExtra("data", viewModel.selectedDevice.getAddress());
            startActivity(intent);
            finish();
        } else if ("addConfirm" == data) {
            showConnectedDialog();
        } else if ("resumeAnimator" == data) {
            setAnimating(true);
        } else if (data.equals("requestPermission")) {
            permissionDialog.dismiss();
            requestLocationPermissions();
        } else if (data.equals("disPermissionDialog")) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onHideEvent(Object data) {
        // The dialog is dismissed only if it exists and is showing, so a repeated hide event is
        // harmless. "pauseAnimator" is matched by reference, like the events in onEvent.
        if ("addConfirm".equals(data) && connectedDialog != null && connectedDialog.isShowing()) {
            connectedDialog.dismiss();
        } else if ("pauseAnimator" == data) {
            setAnimating(false);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        getBinding().setViewModel(viewModel);
        if (getIntent() != null) {
            deviceAddress = getIntent().getStringExtra(IntentKeys.DEVICE_ADDRESS);
        }

        // The four rotation values sit at time fractions 0, 1/3, 2/3 and 1. Over 1500 ms the icon
        // turns 180° in the first 500 ms and then 90° in each later 500 ms.
        rotateAnimator = ObjectAnimator.ofFloat(getBinding().scanImage, "rotation", 0f, 180f, 270f, 360f);
        rotateAnimator.setDuration(1500);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // RESTART jumps from 360° back to 0°, which is the same visible angle, so the loop has no
        // visible jump.
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);

        // With all permissions granted, scanning starts immediately. Otherwise the explanation
        // dialog appears only if no denial was stored, and if one was stored, nothing starts.
        if (hasLocationPermissions()) {
            startScanning();
        } else if (!SessionManager.Companion.getInstance().isPermissionDenied()) {
            showPermissionDialog();
        }

        // The location warning is independent of the permission branch above, so it can appear
        // while scanning is already running.
        if (!isLocationEnabled(this)) {
            Toast.makeText(this, getString(R.string.location_error), Toast.LENGTH_SHORT).show();
        }
    }
}
