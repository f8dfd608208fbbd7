/*
 * Runs the last step of adding one BLE device, with deviceData as the state the steps share.
 * startAddDevice registers this object with BleManager, starts the command stream and loads the
 * stored record for the address into deviceData, named after how many devices of its model exist.
 * startZigbeeSync then reads the record again, assigns a random network id and channel unless the
 * device is already in state 2, sends the pairing command and saves it. Device info is then
 * requested every second until onUpdateDeviceInfo sees state 2, and finishAdd unbinds, unregisters
 * and posts the outcome. startZigbeeSync and nameWatcher expect deviceData to be loaded first.
 */
package com.renvitec.sync.ui.search.viewmodel;

import android.bluetooth.BluetoothDevice;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.renvitec.baselib.base.BaseViewModel;
import com.renvitec.baselib.repository.BleDeviceRepository;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.Logger;
import unnamed.BleCallback;
import unnamed.BleDevice;
import unnamed.BleDevice2;
import unnamed.BleLightBeltDevice;
import unnamed.BleManager;
import unnamed.CmdSubscriber;
import unnamed.IconMapper;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AddDeviceViewModel extends BaseViewModel implements BleCallback {

    /**
     * Set by startAddDevice; startZigbeeSync reads the record for this address again rather than
     * reusing deviceData.
     */
    public String deviceAddress;
    /**
     * Chooses between the "addLight" and "success" actions in finishAdd.
     */
    public boolean addLightMode;

    /**
     * Only set to true, so after the first accepted call every later startZigbeeSync returns
     * early.
     */
    public boolean zigbeeInitializing;
    public MutableLiveData<BleDevice> deviceData = new MutableLiveData<>();
    public MutableLiveData<String> deviceIdData = new MutableLiveData<>();

    /**
     * Handed to sendBleCmd2 in startAddDevice as the queue the BLE command stream is built from.
     */
    public CmdSubscriber commandQueue = new CmdSubscriber();
    public Disposable subscription = null;

    public void startAddDevice(String address) {
        BleManager.Companion.getInstance().addCallback(this);
        deviceAddress = address;

        // The stream is subscribed without handlers; the returned disposable is kept in
        // subscription.
        subscription = BleManager.Companion.getInstance().sendBleCmd2(commandQueue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        // If the repository has no record the Maybe completes empty and onDeviceFound is never
        // called, so deviceData stays null.
        BleDeviceRepository.Companion.getInstance()
                .queryDevice(deviceAddress)
                .flatMap(this::resolveDeviceName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeviceFound);
    }

    /**
     * Records without a model code pass through with their stored name; the rest get a numbered
     * default name.
     */
    private MaybeSource<BleDevice> resolveDeviceName(BleDevice device) throws Exception {
        if (device == null || device.getModelCode() == null) {
            return Maybe.just(device);
        }
        return BleDeviceRepository.Companion.getInstance()
                .queryDevicesByModel(device.getModelCode())
                .flatMap(existing -> generateDefaultName(device, existing));
    }

    /**
     * The number is one past the count of stored devices with the same model code: with two such
     * devices the name is the default name followed by 3.
     */
    private MaybeSource<BleDevice> generateDefaultName(BleDevice device, List<BleDevice> existing) throws Exception {
        String baseName = IconMapper.INSTANCE.getDefaultName(device.getModelCode(), getApplication());
        device.setDeviceName(baseName + (existing.size() + 1));
        return Maybe.just(device);
    }
    private void onDeviceFound(BleDevice device) throws Exception {
        if (device != null && device.getModelCode() != null) {
            deviceData.postValue(device);
            // setValue rather than postValue so that the next line reads the new code at once;
            // this runs on the main thread because of observeOn.
            deviceIdData.setValue(device.getModelCode());
            // A model code outside the IconMapper prefix makes the view handle the device as
            // "unknown", but deviceData is still kept.
            if (!deviceIdData.getValue().startsWith(IconMapper.INSTANCE.getPrefix())) {
                postAction("unknown");
            }
        }
    }

    public void onAddLightClick(View view) {
        addLightMode = true;
        startZigbeeSync(view);
    }

    public void onBackClick(View view) {
        postAction("back");
    }

    public void startZigbeeSync(View view) {
        if (deviceData.getValue() == null) {
            Logger.d("LightAddViewModel", "ble devices is null");
            return;
        }
        if (zigbeeInitializing) {
            Logger.d("ZIGBEE", "ZIGBEE be initializing");
            return;
        }
        zigbeeInitializing = true;

        // map runs the network setup before the switch to the main thread; onZigbeeSynced then
        // sees the record as returned by the setup.
        BleDeviceRepository.Companion.getInstance()
                .queryDevice(deviceAddress)
                .map(this::setupZigbeeNetwork)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::onZigbeeSynced)
                .subscribe();
    }

    // Assigns zigbee network parameters unless the device has already joined (state 2)
    private BleDevice setupZigbeeNetwork(BleDevice device) throws Exception {
        if (device.getZigbeeState() != 2) {
            Random rand = new SecureRandom();
            // The network id is drawn from 0 to 65534.
            int zigbeeRandom = rand.nextInt(65535);
            Integer[] channels = {11, 15, 20, 25};
            // Picks one of the four channels with equal chance.
            int zigbeeChannel = Arrays.asList(channels).get(rand.nextInt(4));

            // State 1 is not 2, so onZigbeeSynced does not finish and completion waits for
            // onUpdateDeviceInfo.
            device.setZigbeeState(1);
            device.setZigbeeRandom(zigbeeRandom);
            device.setZigbeeChannel(zigbeeChannel);
            Logger.d("ZIGBEE", "zigbeeRandom=" + zigbeeRandom + ",zigbeeChannel=" + zigbeeChannel);
            BleManager.Companion.getInstance().sendCmdWithPair(device.getDeviceId(), device.getZigbeeRandom(), device.getZigbeeChannel());
            // Starts the info-request loop one second after the pairing command.
            scheduleDeviceInfoRequest(device.getDeviceId());
        } else {
            Logger.d("ZIGBEE", "不需要组网 zigbeeRandom=" + device.getZigbeeRandom() + ",zigbeeChannel=" + device.getZigbeeChannel());
        }
        
        // Copies the name from deviceData, where the default name and any edits from nameWatcher
        // live, since the record read again does not carry them.
        device.setDeviceName(deviceData.getValue().getDeviceName());
        // Saved in both branches; the insert is started without waiting for its result.
        BleDeviceRepository.Companion.getInstance().insertDevices(device).subscribe();
        return device;
    }

    /**
     * Finishes at once only for a device that was already in state 2; otherwise onUpdateDeviceInfo
     * finishes later.
     */
    private void onZigbeeSynced(BleDevice device) throws Exception {
        if (device.getZigbeeState() == 2) {
            finishAdd(device.getAddress());
        }
    }

    public final void scheduleDeviceInfoRequest(int deviceId) {
        // One request after a 1000 ms delay on the io scheduler; repeating is left to
        // onUpdateDeviceInfo.
        Maybe.just(1)
                .delay(1000L, TimeUnit.MILLISECONDS)
                .map(tick -> requestDeviceInfo(deviceId, tick))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * tick is unused; the 0 only gives map a value to emit.
     */
    public static Integer requestDeviceInfo(int deviceId, Integer tick) throws Exception {
        BleManager.Companion.getInstance().requestDeviceInfo(deviceId);
        return 0;
    }

    /**
     * removeDevice deletes the device on the BleManager side by id, not in the repository.
     */
    public void release() {
        BleManager.Companion.getInstance().removeCallback(this);
        removeDevice();
    }

    public final void removeDevice() {
        if (deviceData.getValue() == null) {
            return;
        }
        BleManager.Companion.getInstance().deleteDevice(deviceData.getValue().getDeviceId());
    }

    /**
     * Unregistering here stops further onUpdateDeviceInfo calls, which would otherwise keep
     * rescheduling or finish again.
     */
    public final void finishAdd(String address) {
        BleManager.Companion.getInstance().unbindDevice(address);
        BleManager.Companion.getInstance().removeCallback(this);
        if (addLightMode) {
            postAction("addLight");
        } else {
            postAction("success");
        }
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
            // Writes into the loaded device object, which setupZigbeeNetwork later copies the name
            // from.
            deviceData.getValue().setDeviceName(s.toString());
        }
    };

    @Override
    public void onRemoveDevice(BleDevice2 device) {
    }

    @Override
    public void onUpdateDeviceInfo(BleDevice2 device) {
        Logger.d("ZIGBEE", "onUpdateDeviceInfo");
        BleDevice deviceInfo = deviceData.getValue();
        // Only updates for the device being added, once it is loaded, are handled.
        if (deviceInfo != null && deviceInfo.getAddress().equals(device.address)) {
            // Light-belt updates also carry light settings, copied onto the device being added.
            if (device instanceof BleLightBeltDevice) {
                BleLightBeltDevice light = (BleLightBeltDevice) device;
                deviceInfo.setLightSettings(light.getLightSettings());
            }
            // Checks the state on deviceData's object, not the record saved by setupZigbeeNetwork.
            if (deviceInfo.getZigbeeState() == 2) {
                Logger.d("ZIGBEE", "sync suc zigbeeRandom=" + deviceInfo.getZigbeeRandom() + ",zigbeeChannel=" + deviceInfo.getZigbeeChannel());
                finishAdd(device.address);
            } else {
                // Not joined yet: ask again in one second, so requests keep coming until state 2
                // is seen or the callback is removed.
                scheduleDeviceInfoRequest(device.id);
            }
        }
    }

    @Override
    public void onModelIDInfo(BleDevice2 bleDevice2) {
    }

    @Override
    public void onScanOver(int code) {
    }

    @Override
    public void onAddScanDevice(BluetoothDevice device) {

    }

    @Override
    public void onAddNewDevice(BleDevice2 device) {

    }

    @Override
    public void onConnectDevice(BleDevice2 bleDevice2, int deviceId) {

    }
}
