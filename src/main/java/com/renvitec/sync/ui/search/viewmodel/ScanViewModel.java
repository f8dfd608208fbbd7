/*
 * Drives a scan-and-add screen through three LiveData flags: scanning, scan allowed and add
 * enabled. startScan checks the Bluetooth adapter, sets the shared scan duration and starts the
 * BleManager scan. A device reported while scanning is allowed is kept in selectedDevice, scanning
 * stops and the view is asked to confirm; onAddDeviceClick then pairs that device, or rescans when
 * none was kept. BleManager callbacks only arrive between registerListener and unregisterListener.
 */
package com.renvitec.sync.ui.search.viewmodel;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.renvitec.baselib.base.BaseViewModel;

import unnamed.Logger;
import unnamed.BleCallback;
import unnamed.BleDevice;
import unnamed.BleDevice2;
import unnamed.BleManager;
import unnamed.ScanConfig;

public class ScanViewModel extends BaseViewModel implements BleCallback {

    public final String tag = "ScanViewModel";
    /**
     * Makes onModelIDInfo post "toAdd" only once; nothing here resets it.
     */
    public boolean addNavigated;
    /**
     * Set by onAddScanDevice; while null, onAddDeviceClick rescans instead of pairing.
     */
    public BluetoothDevice selectedDevice;

    public MutableLiveData<Boolean> scanningState = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> scanAllowed = new MutableLiveData<>(true);
    public MutableLiveData<Boolean> addButtonEnabled = new MutableLiveData<>(false);

    public void registerListener() {
        BleManager.Companion.getInstance().addCallback(this);
    }

    public void onRequestPermissionClick(View view) {
        postAction("requestPermission");
    }

    public void onStartScanClick(View view) {
        startScan();
    }

    public void onConfirmAddClick(View view) {
        postState("addConfirm");
        postAction("resumeAnimator");

        startScan();
    }

    public void onCancelClick(View view) {
        postMessage("");
    }

    /**
     * Posts "addConfirm" as a state here, while onAddScanDevice posts it as an action.
     */
    public void onAddDeviceClick(View view) {
        postState("addConfirm");
        if (selectedDevice == null) {
            postAction("resumeAnimator");

            startScan();
        } else {
            postAction("resumeAnimator");
            BleManager.Companion.getInstance().pairDevice(selectedDevice);
        }
    }

    public void unregisterListener() {
        BleManager.Companion.getInstance().removeCallback(this);
    }

    public void onPermissionDialogDismiss(View view) {
        postAction("disPermissionDialog");
    }

    public void onRetryClick(View view) {
        startScan();
    }

    public void startScan() {
        showProgress(true);
        BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();
        // With Bluetooth off the flags become scanning true, scan allowed false and add disabled,
        // and no scan starts.
        if (!adapter.isEnabled()) {
            updateScanState(true, false, false);
            return;
        }
        updateScanState(false, true, false);
        // ScanConfig.scanDuration is static and SearchViewModel sets it to 200, so each screen
        // sets it just before its own scan.
        ScanConfig.scanDuration = 90;
        BleManager.Companion.getInstance().startScan();
    }

    /**
     * All three values are posted, so getValue right after this call can still return the old
     * ones.
     */
    public final void updateScanState(Boolean isScan, Boolean isScanEnable, Boolean isAddEnable) {
        scanningState.postValue(isScan);
        scanAllowed.postValue(isScanEnable);
        addButtonEnabled.postValue(isAddEnable);
    }

    /**
     * A removed device triggers a fresh scan.
     */
    @Override
    public void onRemoveDevice(BleDevice2 device) {
        startScan();
    }

    @Override
    public void onUpdateDeviceInfo(BleDevice2 device) {
        Logger.d(tag, "onUpdateDeviceInfo:" + device.name);
    }

    @Override
    public void onModelIDInfo(BleDevice2 device) {
        Logger.d(tag, "onModelIDInfo:" + device.name);
        if (addNavigated) {
            return;
        }
        addNavigated = true;
        postAction("toAdd");
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onAddScanDevice(BluetoothDevice device) {
        // Ignores devices while scanning is not allowed, such as with Bluetooth off or after
        // onScanOver type 4; the value is read as posted, so it can lag by one update.
        if (!scanAllowed.getValue()) {
            return;
        }
        Logger.d(tag, "onAddScanDevice:" + device.getName());
        // Each accepted report replaces the kept device, so the one reported last before stopping
        // is the one paired.
        selectedDevice = device;
        postAction("addConfirm");
        postState("pauseAnimator");
        // Stops scanning once a device is offered, so the user confirms a single device.
        BleManager.Companion.getInstance().stopScan(1);
    }


    @Override
    public void onAddNewDevice(BleDevice2 device) {

    }

    @Override
    public void onConnectDevice(BleDevice2 device, int deviceId) {
        Logger.d(tag, "onAddScanDevice:" + device.name);
    }

    @Override
    public void onScanOver(int type) {
        // Only type 4 is handled: scanning off, scan not allowed, add enabled; other types leave
        // the flags as they are.
        if (type == 4) {
            updateScanState(false, false, true);
            postState("addConfirm");
        }
    }
}
