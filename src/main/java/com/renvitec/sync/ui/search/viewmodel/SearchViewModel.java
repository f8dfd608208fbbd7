/*
 * Manages the device list screen, registering with BleManager when constructed. loadSavedDevices
 * fills cardAdapter with stored devices in reverse order and keeps the last device of the
 * IconMapper prefix query as the box whose network settings new devices copy. Scanning connects to
 * addresses not in the repository; onModelIDInfo names each connected device and addFoundDevice
 * keeps up to five supported ones in foundDevices. syncDevice copies the box's settings, saves the
 * device and moves it to the adapter. Deletion waits for the device to report a connected state,
 * sends a command and removes the record, with a 10 second timer posting failure. setCardAdapter
 * must run before loadSavedDevices, startScan or refreshEmptyState.
 */
package com.renvitec.sync.ui.search.viewmodel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.renvitec.baselib.base.BaseViewModel;
import com.renvitec.baselib.repository.BleDeviceRepository;
import com.renvitec.sync.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import unnamed.Logger;
import unnamed.BleCallback;
import unnamed.BleDevice;
import unnamed.BleDevice2;
import unnamed.BleManager;
import unnamed.CmdItem;
import unnamed.ConnectState;
import unnamed.DeviceListAdapter;
import unnamed.IconMapper;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeEmitter;
import io.reactivex.rxjava3.core.MaybeOnSubscribe;
import io.reactivex.rxjava3.core.MaybeSource;
import unnamed.ScanConfig;
import unnamed.SessionManager;

public class SearchViewModel extends BaseViewModel implements BleCallback {

    public String tag = "SearchViewModel";
    public MutableLiveData<Boolean> scanning = new MutableLiveData<>();
    public MutableLiveData<Boolean> emptyVisible = new MutableLiveData<>();
    /**
     * Gets the foundDevices list itself posted, so observers hold the same mutable list this class
     * changes.
     */
    public MutableLiveData<List<BleDevice>> devicesData = new MutableLiveData<List<BleDevice>>(new ArrayList<>());
    public List<BleDevice> foundDevices = new ArrayList<>();
    /**
     * Set on an edit click; onSaveClick renames this device.
     */
    public MutableLiveData<BleDevice> editingDevice = new MutableLiveData<>();


    public DeviceListAdapter cardAdapter;
    /**
     * Trimmed text from nameWatcher; onSaveClick expects it to have been set.
     */
    public String deviceNameInput;
    /**
     * Shared by edit, delete, save and onDeleteSuccess, so the row removed on success is whatever
     * this points at when the success arrives.
     */
    public int selectedPosition;
    /**
     * Created on the first delete and cancelled and cleared on a successful delete.
     */
    public Timer deleteTimer;
    /**
     * Set by onDeleteClick and cleared in onUpdateDeviceInfo on the first match, so the delete
     * command is sent once per click.
     */
    public BleDevice deviceToDelete;

    /**
     * While null, syncDevice saves devices without copying any network settings.
     */
    public BleDevice lastSyncedDevice;

    public SearchViewModel() {
        // Paired with releaseListeners, which removes the callback.
        BleManager.Companion.getInstance().addCallback(this);
    }

    public void loadSavedDevices() {
        // Fire-and-forget query whose only effect is setting lastSyncedDevice.
        BleDeviceRepository.Companion.getInstance()
                .queryDevicesByModel(IconMapper.INSTANCE.getPrefix())
                .doOnSuccess(this::onSyncedDevicesLoaded)
                .subscribe();

        // If the Maybe completes empty, onComplete does nothing, so refreshEmptyState runs only
        // when a list arrives.
        BleDeviceRepository.Companion.getInstance()
                .queryAllDevices()
                .subscribe(new MaybeObserver<List<BleDevice>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<BleDevice> devices) {
                        if (devices != null && !devices.isEmpty()) {
                            // Reverses in place: a query result A, B, C is shown as C, B, A.
                            Collections.reverse(devices);
                            cardAdapter.setDevices(devices);
                            cardAdapter.notifyDataSetChanged();
                        }
                        refreshEmptyState();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void onSyncedDevicesLoaded(List<BleDevice> devices) throws Exception {
        if (!devices.isEmpty()) {
            Logger.d("ZIGBEE", "SYNCBOX count " + devices.size());
            // The last entry of the prefix query becomes the box new devices join.
            lastSyncedDevice = devices.get(devices.size() - 1);
            devices.forEach(device -> logZigbeeInfo(device));
        }
    }

    public static void logZigbeeInfo(BleDevice device) {
        Logger.d("ZIGBEE", device.getZigbeeRandom() + "," + device.getZigbeeChannel());
    }

    public void onBackClick(View view) {
        postState("back");
    }

    public void onCancelClick(View view) {
        postAction("cancel");
    }

    public void onEditCancelClick(View view) {
        postAction("editCancel");
    }

    public void onNextClick(View view) {
        postAction("next");
    }

    public void onRefreshClick(View view) {
        // With Bluetooth off nothing is cleared and no scan starts.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            showToastMessage(application.getString(R.string.ble_error));
            return;
        }
        postAction("refresh");

        // Every found device is unbound before the list is cleared; the empty list is then posted
        // and a new scan starts.
        for (int i = 0; i < foundDevices.size(); i++) {
            unbindDevice(foundDevices.get(i).getAddress());
        }
        foundDevices.clear();
        devicesData.postValue(foundDevices);

        startScan();
    }

    public void onDeleteClick(View view) {
        postAction("delete");
        try {
            // A failure here, such as a position outside the adapter list, is only printed, and
            // the failure timer below is still scheduled.
            deviceToDelete = cardAdapter.getDevices().get(selectedPosition);
            unbindDevice(deviceToDelete.getAddress());
            List<String> addressList = new ArrayList<>();
            List<Integer> typeList = new ArrayList<>();
            addressList.add(deviceToDelete.getAddress());
            typeList.add(deviceToDelete.getDeviceType());
            BleManager.Companion.getInstance().deleteDevices(addressList, typeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One Timer is reused, so each click adds another failure task to it.
        if (deleteTimer == null) {
            deleteTimer = new Timer();
        }
        // Reports a failed deletion if no confirmation arrives within 10 seconds
        deleteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                postAction("delFail");
            }
        }, 10000);
    }

    @Override
    public void onRemoveDevice(BleDevice2 device) {
        Logger.d(tag, "onRemoveDevice " + device.address);
    }

    /**
     * Runs on the main thread; cancelling the timer also drops every failure task still pending.
     */
    private void onDeleteSuccess(BleDevice2 device, Integer tick) throws Exception {
        postAction("delSuccess");
        cardAdapter.removeItem(selectedPosition);
        emptyVisible.postValue(cardAdapter.getDevices().size() == 0);

        BleManager.Companion.getInstance().deleteDevice(device.id);
        deleteTimer.cancel();
        deleteTimer = null;
        deviceToDelete = null;
    }

    /**
     * Starts the record delete without waiting for it, then blocks 50 ms on the thread running the
     * delay before map emits; the 0 is only a value for map.
     */
    private Integer deleteStoredDevice(String address) throws Exception {
        BleDeviceRepository.Companion.getInstance()
                .deleteDevice(address)
                .subscribe();
        Thread.sleep(50);
        return 0;
    }

    @Override
    public void onUpdateDeviceInfo(BleDevice2 device) {
        Logger.d(tag, "onUpdateDeviceInfo ");
        if (device != null) {
            CmdItem deviceInfo = deviceToDelete;
            // Only these four connection states count as ready for the delete command.
            if (deviceInfo != null &&
                    (device.state == ConnectState.Connected ||
                            device.state == ConnectState.Enable ||
                            device.state == ConnectState.Active ||
                            device.state == ConnectState.Authorize)) {
                if (device.address.equals(deviceInfo.getAddress())) {
                    // The link reports again as it comes up: the light is told once.
                    deviceToDelete = null;
                    // Sends the command first; 100 ms later the stored record is deleted on the
                    // delay's thread, and success handling runs on the main thread.
                    BleManager.Companion.getInstance().sendCmdWithType(device.id, 0);
                    Maybe.just(1)
                            .delay(100L, TimeUnit.MILLISECONDS)
                            .map(tick -> deleteStoredDevice(deviceInfo.getAddress()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess(tick -> onDeleteSuccess(device, tick))
                            .subscribe();
                }
            }
        }
    }

    @Override
    public void onModelIDInfo(BleDevice2 device) {
        Logger.d(tag, "onModelIDInfo ");
        // A device already in foundDevices with this address is ignored.
        for (BleDevice foundDevice : foundDevices) {
            if (foundDevice.getAddress().equals(device.address)) {
                return;
            }
        }
        
        // Devices without a stored record complete empty and are never added.
        BleDeviceRepository.Companion.getInstance()
                .queryDevice(device.address)
                .flatMap(this::queryDeviceName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addFoundDevice);
    }

    private MaybeSource<BleDevice> queryDeviceName(BleDevice device) throws Exception {
        // Any model code starting with LCX counts under LCX, so LCX12 is numbered against LCX; a
        // null code stays null.
        String modelCode = device.getModelCode() != null ? 
                (device.getModelCode().startsWith("LCX") ? "LCX" : device.getModelCode()) : device.getModelCode();
        return BleDeviceRepository.Companion.getInstance()
                .queryDevicesByModel(modelCode)
                .flatMap(existing -> generateDeviceName(device, existing));
    }

    private MaybeSource<BleDevice> generateDeviceName(BleDevice device, List<BleDevice> existing) throws Exception {
        String baseName = IconMapper.INSTANCE.getDefaultName(device.getModelCode(), getApplication());
        // With two stored devices of that model the name gets suffix 3.
        device.setDeviceName(baseName + (existing.size() + 1));
        return Maybe.just(device);
    }

    private void addFoundDevice(BleDevice device) throws Exception {
        // Drop devices whose model is not supported
        if (IconMapper.INSTANCE.isUnsupported(device.getModelCode()) || 
                !IconMapper.INSTANCE.isSupported(device.getModelCode())) {
            BleManager.Companion.getInstance().deleteDevice(device.getDeviceId());
            return;
        }

        // The fifth device added stops the scan; any device arriving with five already kept is
        // deleted instead.
        if (foundDevices.size() < 5) {
            foundDevices.add(device);
            devicesData.postValue(foundDevices);
            if (foundDevices.size() == 5) {
                stopScan();
                return;
            }
            return;
        }
        BleManager.Companion.getInstance().deleteDevice(device.getDeviceId());
    }

    @Override
    public void onAddNewDevice(BleDevice2 device) {
        Logger.d(tag, "onAddNewDevice ");
    }

    @Override
    public void onConnectDevice(BleDevice2 device, int state) {
        Logger.d(tag, "onConnectDevice " + state);
    }

    @Override
    public void onScanOver(int type) {
        Logger.d(tag, "onScanOver " + type);
        scanning.postValue(false);
    }

    @Override
    public void onAddScanDevice(BluetoothDevice device) {
        Logger.d(tag, "onAddScanDevice " + device.getAddress());

        // Addresses already in the repository are only logged; new ones get a BLE connection.
        if (device.getAddress() == null) {
            return;
        }
        BleDeviceRepository.Companion.getInstance()
                .hasDevice(device.getAddress())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(exists -> handleDeviceInDb(device, exists))
                .subscribe();
    }

    private void handleDeviceInDb(BluetoothDevice device, Boolean exists) throws Exception {
        if (!exists) {
            Logger.d(tag, device.getAddress() + " 开始发起蓝牙连接");
            BleManager.Companion.getInstance().connectDevice(device);
        } else {
            Logger.d(tag, device.getAddress() + " 已添加到数据库");
        }
    }

    public void releaseListeners() {
        BleManager.Companion.getInstance().removeCallback(this);
        if (deleteTimer != null) {
            deleteTimer.cancel();
        }

        // Iterates over a copy, so changes to foundDevices during the loop cannot break the
        // iteration.
        List<BleDevice> temp = new ArrayList<>();
        temp.addAll(foundDevices);
        for (BleDevice device : temp) {
            unbindDevice(device.getAddress());
        }
    }

    public final void unbindDevice(String address) {
        BleManager.Companion.getInstance().unbindDevice(address);
    }

    public void setCardAdapter(DeviceListAdapter adapter) {
        cardAdapter = adapter;
        // Both clicks store the row position first; edit also loads the device into editingDevice.
        adapter.setLightCardListener(new DeviceListAdapter.Listener() {
            @Override
            public void onEditClick(int position) {
                selectedPosition = position;
                editingDevice.setValue(adapter.getDevices().get(position));
                postAction("showEditDialog");
            }

            @Override
            public void onDeleteClick(int position) {
                selectedPosition = position;
                postAction("showDeleteDialog");
            }
        });
    }

    public void onSaveClick(View view) {
        // nameWatcher trims, so a name of only spaces is also rejected.
        if (deviceNameInput.isEmpty()) {
            String err = application.getString(R.string.device_name_empty_hint);
            showToastMessage(err);
            return;
        }
        postAction("save");
        editingDevice.getValue().setDeviceName(deviceNameInput);
        // The new name goes to the repository by address and to the adapter row at
        // selectedPosition, which is then redrawn.
        BleDeviceRepository.Companion.getInstance().updateDeviceName(
                editingDevice.getValue().getAddress(),
                deviceNameInput
        ).subscribe();
        cardAdapter.getDevices().get(selectedPosition).setDeviceName(deviceNameInput);
        cardAdapter.notifyItemChanged(selectedPosition);
    }

    public void startScan() {
        // Runs even when Bluetooth is off, so the empty view stays in step with the adapter.
        refreshEmptyState();
        if (!BleManager.Companion.getInstance().isBluetoothEnabled()) {
            Logger.d(tag, "Ble scan is disable");
            return;
        }
        // setValue, unlike postValue, must be called on the main thread.
        scanning.setValue(true);
        // Shared static; ScanViewModel sets it to 90 before its own scans.
        ScanConfig.scanDuration = 200;
        BleManager.Companion.getInstance().startScan();
    }

    public void stopScan() {
        if (!BleManager.Companion.getInstance().isBluetoothEnabled()) {
            Logger.d(tag, "Ble is disable");
            return;
        }
        scanning.setValue(false);
        BleManager.Companion.getInstance().stopScan(1);
    }

    // Joins the device to the zigbee network of the last synced box before saving it
    public void syncDevice(BleDevice deviceInfo) {
        // No subscribeOn is used, so the body runs on the caller's thread.
        Maybe.create(new MaybeOnSubscribe<BleDevice>() {
            @Override
            public void subscribe(MaybeEmitter<BleDevice> emitter) throws Exception {
                if (lastSyncedDevice != null) {
                    // Example: the box has channel 15 and id 1234; a device in state 2 on 15 and
                    // 1234 is only unbound, while one on channel 20 is moved to 15 and 1234 and
                    // sent the pairing command.
                    if (!(deviceInfo.getZigbeeState() == 2 && deviceInfo.getZigbeeChannel() == lastSyncedDevice.getZigbeeChannel() && deviceInfo.getZigbeeRandom() == lastSyncedDevice.getZigbeeRandom())) {
                        deviceInfo.setZigbeeChannel(lastSyncedDevice.getZigbeeChannel());
                        deviceInfo.setZigbeeRandom(lastSyncedDevice.getZigbeeRandom());
                        BleManager.Companion.getInstance().sendCmdWithPair(deviceInfo.getDeviceId(), lastSyncedDevice.getZigbeeRandom(), lastSyncedDevice.getZigbeeChannel());
                        Logger.d("ZIGBEE", deviceInfo.getZigbeeState() + "-light zigbee：Channel:" + deviceInfo.getZigbeeChannel() + "---Random:" + deviceInfo.getZigbeeRandom());
                    } else {
                        unbindDevice(deviceInfo.getAddress());
                    }
                    deviceInfo.setExtraInfo(lastSyncedDevice.getExtraInfo());
                    deviceInfo.setDimmerId(lastSyncedDevice.getLightIndex()); // the sync tab finds the box's lights by it
                }
                emitter.onSuccess(deviceInfo);
                emitter.onComplete();
            }
        }).doOnSuccess(d -> storeDevice(deviceInfo, d))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void storeDevice(BleDevice device, BleDevice synced) throws Exception {
        BleDeviceRepository.Companion.getInstance().insertDevices(device).subscribe();
        cardAdapter.getDevices().add(0, device);
        cardAdapter.notifyDataSetChanged();
        // foundDevices loses the device by equality, but devicesData is not posted again here.
        foundDevices.remove(device);
    }

    public TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            deviceNameInput = s.toString().trim();
        }
    };

    public final void refreshEmptyState() {
        // When not logged in the empty view is always hidden; otherwise it shows exactly when the
        // adapter list is empty.
        if (SessionManager.Companion.getInstance().isLoggedIn()) {
            if (cardAdapter.getDevices().size() == 0) {
                emptyVisible.postValue(true);
            } else {
                emptyVisible.postValue(false);
            }
        } else {
            emptyVisible.postValue(false);
        }
    }
}
