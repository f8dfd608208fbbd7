/*
 * Runs the main screen for one stored device: it loads the device and colour groups, reconnects
 * over BLE, tracks connection status and sends type, priority, mode, switch and group commands.
 * loadDevices marks the device as connecting and calls startReconnect, which schedules a 16 s
 * timeout to "not connected" and starts a thread that either waits on BleManager's existing
 * connection or calls reconnectDevices. BleManager callbacks registered in onPrepare turn
 * connection states into status codes through updateDeviceStatus, and onDeviceUpdated cancels the
 * timeout once the status is 1. deviceLiveData is read and changed from the main thread, the timer
 * thread and the computation scheduler, which is why updates go through postValue.
 */
package com.renvitec.sync.ui.sync.viewmodel;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.lifecycle.MutableLiveData;

import com.renvitec.baselib.base.BaseViewModel;
import com.renvitec.baselib.repository.BleDeviceRepository;
import com.renvitec.baselib.repository.ColorPointRepository;
import com.renvitec.sync.MyApplication;
import com.renvitec.sync.R;
import com.renvitec.sync.view.CoverFlowLayoutManger;
import com.renvitec.sync.view.RecyclerCoverFlow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BaseAdapter;
import unnamed.BleCallback;
import unnamed.BleDevice;
import unnamed.BleDevice2;
import unnamed.BleLightBeltDevice;
import unnamed.BleManager;
import unnamed.BleProtocolParser;
import unnamed.CmdData;
import unnamed.CmdSubscriber;
import unnamed.ColorAdapter;
import unnamed.ColorMusic;
import unnamed.ConnectState;
import unnamed.IconMapper;
import unnamed.DeviceState;
import unnamed.Logger;
import unnamed.RecyclerHolder;
import unnamed.ScannedDevice;
import unnamed.TypeAdapter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.MaybeEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.MaybeOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Maybe;

/**
 * Drives the main screen for one device, the last stored device of the known models, held in
 * deviceLiveData. Connect status values: 1 connected, 2 connecting, 3 not connected (see
 * onUpdateDeviceInfo).
 */
public class MainSyncViewModel extends BaseViewModel implements BleCallback {
    public RecyclerCoverFlow coverFlow;
    public TypeAdapter typeAdapter;
    public ColorAdapter groupAdapter;
    public MutableLiveData<BleDevice> deviceLiveData = new MutableLiveData<>();
    /**
     * Mode commands are pushed into this subscriber and sent by the stream that onPrepare starts
     * with sendBleConfigCmd2.
     */
    public CmdSubscriber sender = new CmdSubscriber();
    public Disposable subscription = null;
    /**
     * Created by startReconnect; cancelled and cleared when the device reports status 1, and
     * cancelled in onCleared.
     */
    public Timer timer;
    public String tag = "MainSyncViewModel";
    /**
     * Parallel to deviceTypes, one entry per loaded device; startReconnect checks only index 0 but
     * passes both whole lists to reconnectDevices.
     */
    public List<String> addresses = new ArrayList<>();
    public List<Integer> deviceTypes = new ArrayList<>();

    /**
     * Runs on the main thread through doOnSuccess; an empty list leaves the screen without a
     * device, so startReconnect is not reached.
     */
    private void onDevicesLoaded(List<BleDevice> devices) throws Exception {
        if (!devices.isEmpty()) {
            BleDevice device = devices.get(devices.size() - 1);
            MyApplication.pendingVersion = device.getVersion();
            // The device is shown as connecting (2) until a callback or the 16 s timeout changes
            // it.
            device.setConnectStatus(2);
            deviceLiveData.postValue(device);
            // The last group is checked: colour index 3 checks position 2.
            groupAdapter.selectedPosition = device.getColorIndex() - 1;
            deviceTypes.add(device.getDeviceType());
            addresses.add(device.getAddress());
            // typeId is used both as the type adapter's selected index and as the cover flow
            // position, so both show the same type.
            typeAdapter.setSelectedIndex(device.getTypeId());
            coverFlow.scrollToPosition(device.getTypeId());
            // Called after addresses is filled, since startReconnect returns at once when it is
            // empty.
            startReconnect();
        }
    }

    /**
     * Only redraws the type list; the returned 0 is not used.
     */
    private Integer refreshTypes(List<BleDevice> devices) throws Exception {

        typeAdapter.notifyDataSetChanged();

        return 0;
    }


    private void updateGroupAdapter(List<ColorMusic> colorMusics) throws Exception {
        // A null or empty result keeps the current groups but still redraws.
        if (colorMusics != null && !colorMusics.isEmpty()) {
            groupAdapter.setItems(colorMusics);
        }

        groupAdapter.notifyDataSetChanged();
    }

    public void loadDevices() {
        // Cleared so repeated loads do not stack addresses, which reconnectDevices would receive.
        addresses.clear();
        deviceTypes.clear();

        BleDeviceRepository.Companion.getInstance().queryDevicesByModel(IconMapper.INSTANCE.getPrefix())
                .observeOn(AndroidSchedulers.mainThread()).doOnSuccess(this::onDevicesLoaded)
                .map(this::refreshTypes).subscribe();
    }

    public void loadColors() {
        Logger.d(tag, "loadColors");
        ColorPointRepository.Companion.getInstance().queryColorMusics().observeOn(AndroidSchedulers.mainThread()).doOnNext(this::updateGroupAdapter).subscribe();
    }


    public static void onCommandResult(CmdData data) throws Exception {

    }

    private void onDeviceUpdated(BleDevice device) throws Exception {
        if (device.getConnectStatus() == 1) {
            // Status 1 ends the timeout so the timer cannot later mark a connected device as 3;
            // the field is cleared because a cancelled Timer cannot schedule again, and
            // startReconnect then creates a new one.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        deviceLiveData.postValue(device);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Registers for the BleDevice2 callbacks below; onCleared removes it again.
        BleManager.Companion.getInstance().addCallback(this);
        subscription = BleManager.Companion.getInstance().sendBleConfigCmd2(sender).observeOn(AndroidSchedulers.mainThread()).subscribe(MainSyncViewModel::onCommandResult);

    }

    /**
     * Releases what onPrepare registered with the BleManager singleton, and the timeout timer.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        BleManager.Companion.getInstance().removeCallback(this);
        if (subscription != null) subscription.dispose();
        if (timer != null) timer.cancel();
    }

    public void startReconnect() {
        if (addresses.isEmpty()) return;
        // Skips everything when the held device is the session last reported and it is already
        // connected.
        if (deviceLiveData.getValue() != null) {
            if (deviceLiveData.getValue().getDeviceId() != null && deviceLiveData.getValue().getDeviceId() == MyApplication.lastSessionId && deviceLiveData.getValue().getConnectStatus() == 1)
                return;
            deviceLiveData.getValue().setConnectStatus(2);
            deviceLiveData.postValue(deviceLiveData.getValue());
        }
        // An existing timer is reused, so each call adds another 16 s task to it.
        if (timer == null) timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread after 16000 ms: any status other than 1 becomes 3,
                // not connected.
                if (deviceLiveData.getValue().getConnectStatus() != 1) {
                    deviceLiveData.getValue().setConnectStatus(3);
                    deviceLiveData.postValue(deviceLiveData.getValue());
                }
            }
        }, 16000);
        // Runs on its own thread because it sleeps. If BleManager already holds the device, it
        // only waits and never calls reconnectDevices. It polls the state every 500 ms, at most 30
        // times (about 15 s, under the 16 s timeout), while the state is one of the listed codes.
        // Otherwise it reconnects using the address and type lists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (BleManager.Companion.getInstance().getDeviceMap().containsKey(addresses.get(0))) {
                    int retryCount = 0;
                    boolean connecting;
                    // Poll the connection state of the known device, at most 30 times
                    do {
                        connecting = Arrays.asList(ConnectState.Connecting.code, ConnectState.Connected.code, ConnectState.Enable.code, ConnectState.Authorize.code).contains(BleManager.Companion.getInstance().getConnectState(BleManager.Companion.getInstance().getDeviceMap().get(addresses.get(0))));
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // An interrupted sleep ends the polling thread with an unchecked
                            // exception.
                            throw new RuntimeException(e);
                        }
                        Logger.i(tag, "开始重连 " + addresses.get(0));
                        retryCount++;
                    } while (connecting && retryCount < 30);
                    return;
                }
                BleManager.Companion.getInstance().reconnectDevices(addresses, deviceTypes);
            }
        }).start();
    }


    public void setCoverFlow(RecyclerCoverFlow recyclerCoverFlow) {
        this.coverFlow = recyclerCoverFlow;
        // Cover flow display setup; each selection then drives the device type.
        recyclerCoverFlow.set3DItem(true);
        recyclerCoverFlow.reset();
        recyclerCoverFlow.setIntervalRatio(0.8f);
        recyclerCoverFlow.setOnItemSelectedListener(new CoverFlowLayoutManger.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The highlight follows the selection even when no device is loaded.
                typeAdapter.setSelectedIndex(position);
                if (deviceLiveData.getValue() == null) return;
                TypeAdapter adapter = (TypeAdapter) recyclerCoverFlow.getAdapter();
                int type = adapter.getItems().get(position).type;
                Logger.d(tag, recyclerCoverFlow.getSelectedPos() + " position " + position + ",type " + type);
                // The new type is shown, stored and sent to the device.
                deviceLiveData.getValue().setType(type);
                deviceLiveData.postValue(deviceLiveData.getValue());
                BleDeviceRepository.Companion.getInstance().updateDevices(deviceLiveData.getValue()).subscribe();
                BleManager.Companion.getInstance().sendCmdWithId(deviceLiveData.getValue().getDeviceId(), type);
                // While the cover flow reports its selection locked, the type list is not redrawn.
                if (!recyclerCoverFlow.isSelectionLocked())
                    typeAdapter.notifyDataSetChanged();
            }
        });

    }


    public void setTypeAdapter(TypeAdapter typeAdapter) {
        this.typeAdapter = typeAdapter;
    }

    /**
     * Radio ids map to priority: weak 0, normal 1, high 2, highest 3.
     */
    public void onPrioritySelected(RadioGroup group, int checkedId) {
        BleDevice device = deviceLiveData.getValue();
        if (device == null) return;
        switch (checkedId) {
            case R.id.rb_high:
                device.setPriority(2);
                deviceLiveData.postValue(device);
                break;
            case R.id.rb_highest:
                device.setPriority(3);
                deviceLiveData.postValue(device);
                break;
            case R.id.rb_normal:
                device.setPriority(1);
                deviceLiveData.postValue(device);
                break;
            case R.id.rb_weak:
                device.setPriority(0);
                deviceLiveData.postValue(device);
                break;
            // An unknown id leaves the priority unchanged, but it is still stored and sent.
            default:
                break;
        }
        BleDeviceRepository.Companion.getInstance().updateDevices(device).subscribe();
        BleManager.Companion.getInstance().sendCmdWithByte(device.getDeviceId(), device.getPriority());
    }

    public void onModeSelected(int mode) {
        // Expects deviceLiveData to hold a device.
        BleDevice device = deviceLiveData.getValue();
        device.setMode(mode);
        CmdData data = new CmdData();
        // Unlike the other commands, the mode goes through sender rather than a direct BleManager
        // call.
        data.init(BleProtocolParser.INSTANCE.getModeCommand(mode), device);
        sender.send(data);
        deviceLiveData.postValue(device);
        BleDeviceRepository.Companion.getInstance().updateDevices(device).subscribe();
    }

    public void onSwitchToggled(View view) {

        CheckBox checkBox = (CheckBox) view;
        // Only a connected device (status 1) is switched; otherwise nothing is sent and the device
        // state stays as it was.
        if (deviceLiveData.getValue() != null && deviceLiveData.getValue().getConnectStatus() == 1) {
            BleDevice device = deviceLiveData.getValue();
            if (checkBox.isChecked()) {
                device.setSwitchState(1);
                BleManager.Companion.getInstance().sendCmdWithFlag(device.getDeviceId(), true);
            } else {
                device.setSwitchState(0);
                BleManager.Companion.getInstance().sendCmdWithFlag(device.getDeviceId(), false);
            }
            deviceLiveData.postValue(device);
        }
    }

    public void onRetryClick(View view) {
        // Retry acts only after the timeout or a failure set status 3; it connects by address and
        // restarts the timeout and polling.
        if (deviceLiveData.getValue() != null && deviceLiveData.getValue().getConnectStatus() == 3) {
            deviceLiveData.getValue().setConnectStatus(2);
            deviceLiveData.postValue(deviceLiveData.getValue());
            BleManager.Companion.getInstance().connectDevice(deviceLiveData.getValue().getAddress());
            startReconnect();
        }
    }

    public void onEditClick(View view) {

    }

    public void onSettingsClick(View view) {
        navigate("toSettings");
    }

    public void setGroupAdapter(ColorAdapter groupAdapter) {
        this.groupAdapter = groupAdapter;
        groupAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ColorMusic>() {
            @Override
            public void onItemClick(RecyclerHolder holder, ColorMusic colorMusic, int position) {
                groupAdapter.selectedPosition = position;
                groupAdapter.notifyDataSetChanged();
                // As for the type above, the group is sent only when a device exists.
                if (deviceLiveData.getValue() == null) return;
                // Groups are numbered from 1 on the device, so position 0 is sent as 1, as in
                // ColorViewModel.
                BleManager.Companion.getInstance().sendCmdWithArray(deviceLiveData.getValue().getDeviceId(), 0, position + 1, groupAdapter.getItems().get(position).getColorValues());
            }
        });
    }

    @Override
    public void onDeviceScanned(ScannedDevice device) {

    }


    /**
     * Applies only when the reported address matches the current device. Otherwise nothing is
     * emitted and deviceLiveData stays unchanged. Records deviceId as lastSessionId, which
     * startReconnect compares against. Nothing is emitted while deviceLiveData holds no device.
     */
    public final void updateDeviceStatus(BleDevice2 device,int deviceId, int connectStatus) {
        Logger.d(tag, "updateDeviceConnectedStatus->deviceId:" + deviceId + ",connectStatus:" + connectStatus);
        // The lookup runs on the computation scheduler and hands its result to onDeviceUpdated on
        // the main thread.
        Maybe.create(new MaybeOnSubscribe<BleDevice>() {
            @Override
            public void subscribe(MaybeEmitter<BleDevice> emitter) throws Exception {
                BleDevice bleDevice = deviceLiveData.getValue();
                if (bleDevice != null && bleDevice.getAddress().equals(device.address)) {

                    bleDevice.setDeviceId(deviceId);
                    MyApplication.lastSessionId = deviceId;

                    if(device instanceof BleLightBeltDevice)
                    {
                        DeviceState deviceState = ((BleLightBeltDevice) device).getDeviceState();

                        bleDevice.setDeviceState(deviceState);
                        bleDevice.setLightSettings(((BleLightBeltDevice) device).getLightSettings());
                    }


                    // A not-connected report (3) also resets the work mode to 0.
                    if(connectStatus == 3)
                        bleDevice.setWorkMode(0);

                    if (bleDevice.getConnectStatus() != connectStatus) bleDevice.setConnectStatus(connectStatus);

                    emitter.onSuccess(bleDevice);
                    emitter.onComplete();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(this::onDeviceUpdated);
    }

    @Override
    public void onUpdateDeviceInfo(BleDevice2 device) {
        Logger.d(tag, "onUpdateDeviceInfo");
        if(device==null)
            return;

        // Mapping: Connected, Enable, Active or Authorize give 1, Connecting gives 2, and any
        // other state keeps 3.
        int connectStatus = 3;
        ConnectState state = device.state;
        if (state == ConnectState.Connected || state == ConnectState.Enable
                || state == ConnectState.Active || state == ConnectState.Authorize) {
            connectStatus = 1;
        } else if (state == ConnectState.Connecting) {
            connectStatus = 2;
        }
        updateDeviceStatus(device,device.id,connectStatus);
    }

    @Override
    public void onDeviceConnecting(BleDevice2 device) {

    }

    @Override
    public void onDeviceDisconnected(BleDevice2 device) {

    }

    @Override
    public void onConnectDevice(BleDevice2 device, int result) {
        Logger.d(tag, " onConnectDevice " + result);
        if(device==null)
            return;

        // A result of 0 is reported as not connected (3), any other result as connected (1).
        if (result == 0) {
            updateDeviceStatus(device,device.id,3);
        } else updateDeviceStatus(device,device.id,1);
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {

    }



    @Override
    public void onDeviceError(int errorCode) {

    }


}
