/*
 * Keeps the state of one selected light device for a sync screen. loadDevices puts the last stored
 * device into selectedModel and starts a reconnect. loadColors fills the color list and sets
 * stateLiveData from a query by selectedId. The click handlers change the selected BleDevice in
 * place, post it again, store it through BleDeviceRepository and send the matching command through
 * the BleManager singleton. onPrepare registers this object for BLE callbacks and hands
 * commandQueue to the write pipeline, and onCleared undoes both. Connection callbacks go through
 * updateConnectionStatus into onModelUpdated, which also stops the reconnect timeout timer.
 */
package com.renvitec.sync.ui.sync.viewmodel;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.CheckBox;

import androidx.lifecycle.MutableLiveData;

import com.renvitec.baselib.base.BaseViewModel;
import com.renvitec.baselib.repository.BleDeviceRepository;
import com.renvitec.baselib.repository.ColorPointRepository;
import com.renvitec.sync.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BaseBindingAdapter;
import unnamed.RecyclerHolder;
import unnamed.BleCallback;
import unnamed.BleDevice2;
import unnamed.BleLightBeltDevice;
import unnamed.BleManager;
import unnamed.BleNotification;
import unnamed.BleProtocolParser;
import unnamed.CmdData;
import unnamed.CmdSubscriber;
import unnamed.ColorAdapter;
import unnamed.ColorMusic;
import unnamed.ConnectState;
import unnamed.DeviceConfig;
import unnamed.DeviceState;
import unnamed.BleDevice;
import unnamed.Logger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.MaybeEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.MaybeOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Maybe;

public class SyncViewModel extends BaseViewModel implements BleCallback {
    public String tag = "SyncViewModel";
    public Timer timer;
    /**
     * These three values are what stateLiveData carries: idle at construction, then found or empty
     * depending on whether the queryByIndex result in loadColors has any items.
     */
    public int stateIdle = 0;
    public int stateFound = 1;
    public int stateEmpty = 2;

    /**
     * One shared BleDevice that the handlers read with getValue() and change in place. Most
     * handlers use it without a null check, so they expect onDevicesLoaded to have posted a device
     * and the post to have been applied.
     */
    public MutableLiveData<BleDevice> selectedModel = new MutableLiveData<>();

    public MutableLiveData<Integer> stateLiveData = new MutableLiveData(stateIdle);

    /**
     * applyColorChange pushes CmdData into this queue; onPrepare hands the same queue to
     * sendBleConfigCmd2, whose results are delivered to onWriteResult.
     */
    public CmdSubscriber commandQueue = new CmdSubscriber();

    public ColorAdapter adapter;
    public Disposable disposable = null;
    public int selectedId;
    /**
     * Parallel lists: entry i of bleAddresses pairs with entry i of deviceTypes, and
     * startReconnect passes both together to BleManager.connect.
     */
    public List<String> bleAddresses = new ArrayList<>();
    public List<Integer> deviceTypes = new ArrayList<>();

    /**
     * onDevicesLoaded and onColorListLoaded both write to adapter, so this must run before their
     * query results arrive.
     */
    public void bindAdapter(ColorAdapter adapter) {
        this.adapter = adapter;

        adapter.setOnItemClickListener(new BaseBindingAdapter.OnItemClickListener<ColorMusic>() {
            @Override
            public void onItemClick(RecyclerHolder viewHolder, ColorMusic item, int position) {
                // The command sends position + 1, so the first row (position 0) goes out as color
                // 1; this matches onDevicesLoaded, which sets selectedPosition to colorIndex - 1.
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();

                // 更改颜色
                BleManager.Companion.getInstance().sendCmdWithArray(selectedModel.getValue().getDeviceId(), 0, position + 1, adapter.getItems().get(position).getColorValues());
            }
        });
    }

    /**
     * Both lists are cleared first, so each load rebuilds the address and type lists from the
     * new query result alone.
     */
    public void loadDevices() {
        bleAddresses.clear();
        deviceTypes.clear();
        // doOnSuccess sits before observeOn, so onDevicesLoaded runs on the thread the query emits
        // on, not necessarily the main thread; it therefore updates LiveData only through
        // postValue, which may be called from any thread.
        BleDeviceRepository.Companion.getInstance().queryDevices(DeviceConfig.Companion.getDeviceType())
                .doOnSuccess(this::onDevicesLoaded)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Starts two independent queries whose handlers both run on the main thread: the color list
     * for the adapter, and the device at selectedId for stateLiveData.
     */
    public void loadColors() {
        Logger.d(tag, "loadColors");
        //获取指定色温
        ColorPointRepository.Companion.getInstance().queryColorMusics()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onColorListLoaded)
                .subscribe();

        // Uses whatever selectedId onDevicesLoaded last set; it stays 0 until the devices have
        // arrived.
        BleDeviceRepository.Companion.getInstance().queryByIndex(selectedId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::updateStateByList)
                .subscribe();
    }

    public void onShowModelClick(View view) {
        postEvent("showModel");
    }

    public void onModelGameClick(View view) {
        // The same BleDevice object is changed in place and posted again so observers refresh;
        // it is then stored and sent to the device with the same model value.
        selectedModel.getValue().setType(2);
        selectedModel.postValue(selectedModel.getValue());
        BleDeviceRepository.Companion.getInstance().updateDevices(selectedModel.getValue()).subscribe();
        BleManager.Companion.getInstance().sendCmdWithId(selectedModel.getValue().getDeviceId(), 2);
        postEvent("closeModel");
    }

    public void onModelMusicClick(View view) {
        selectedModel.getValue().setType(1);
        selectedModel.postValue(selectedModel.getValue());
        BleDeviceRepository.Companion.getInstance().updateDevices(selectedModel.getValue()).subscribe();
        BleManager.Companion.getInstance().sendCmdWithId(selectedModel.getValue().getDeviceId(), 1);
        postEvent("closeModel");
    }

    /**
     * Same steps as onModelGameClick with type 0, but selectedModel is read once into a local.
     */
    public void onModelVideoClick(View view) {
        BleDevice current = selectedModel.getValue();
        current.setType(0);
        selectedModel.postValue(current);
        BleDeviceRepository.Companion.getInstance().updateDevices(current).subscribe();
        BleManager.Companion.getInstance().sendCmdWithId(current.getDeviceId(), 0);
        postEvent("closeModel");
    }

    public void onReconnectClick(View view) {
        // Status is set to 2 on the shared object before startReconnect runs, so the status-1
        // early return there cannot apply and a new reconnect is always scheduled.
        selectedModel.getValue().setConnectStatus(2);
        selectedModel.postValue(selectedModel.getValue());
        BleManager.Companion.getInstance().resetConnection(selectedModel.getValue().getAddress());
        startReconnect();
    }

    public void onGoPositionClick(View view) {
        postEvent("goPosition");
    }

    public void onShowSignalClick(View view) {
        postEvent("showSignal");
    }

    public void onSignalOffClick(View view) {
        // The signal is stored first and then read back for setSignal, so the repository and the
        // device receive the same value.
        selectedModel.getValue().setSignal(0);
        selectedModel.postValue(selectedModel.getValue());
        BleDeviceRepository.Companion.getInstance().updateDevices(selectedModel.getValue()).subscribe();
        BleManager.Companion.getInstance().setSignal(selectedModel.getValue().getDeviceId(), selectedModel.getValue().getSignal());
        postEvent("closeSignal");
    }

    public void onSignalOnClick(View view) {
        selectedModel.getValue().setSignal(1);
        selectedModel.postValue(selectedModel.getValue());
        BleDeviceRepository.Companion.getInstance().updateDevices(selectedModel.getValue()).subscribe();
        BleManager.Companion.getInstance().setSignal(selectedModel.getValue().getDeviceId(), selectedModel.getValue().getSignal());
        postEvent("closeSignal");
    }

    public void onShowRateClick(View view) {
        postEvent("showRate");
    }

    /**
     * The four rate handlers differ only in the value 0 to 3; setRate(int) does the same for any
     * value.
     */
    public void onRateNoneClick(View view) {
        BleDevice current = selectedModel.getValue();
        current.setRate(0);
        selectedModel.postValue(current);
        BleDeviceRepository.Companion.getInstance().updateDevices(current).subscribe();
        BleManager.Companion.getInstance().setRate(current.getDeviceId(), 0);
        postEvent("closeRate");
    }

    public void onRateLowClick(View view) {
        BleDevice current = selectedModel.getValue();
        current.setRate(1);
        selectedModel.postValue(current);
        BleDeviceRepository.Companion.getInstance().updateDevices(current).subscribe();
        BleManager.Companion.getInstance().setRate(current.getDeviceId(), 1);
        postEvent("closeRate");
    }

    public void onRateMidClick(View view) {
        BleDevice current = selectedModel.getValue();
        current.setRate(2);
        selectedModel.postValue(current);
        BleDeviceRepository.Companion.getInstance().updateDevices(current).subscribe();
        BleManager.Companion.getInstance().setRate(current.getDeviceId(), 2);
        postEvent("closeRate");
    }

    public void onRateHighClick(View view) {
        BleDevice current = selectedModel.getValue();
        current.setRate(3);
        selectedModel.postValue(current);
        BleDeviceRepository.Companion.getInstance().updateDevices(current).subscribe();
        BleManager.Companion.getInstance().setRate(current.getDeviceId(), 3);
        postEvent("closeRate");
    }

    public void onSwitchChecked(View view) {
        CheckBox checkBox = (CheckBox) view;

        // A tap with no selected device returns here and leaves the box as the user toggled it.
        if (selectedModel.getValue() == null) {
            return;
        }

        BleDevice current = selectedModel.getValue();
        if (checkBox.isChecked()) {
            current.setSwitchState(1);
            BleManager.Companion.getInstance().setSwitch(current.getDeviceId(), true);
        } else {
            current.setSwitchState(0);
            BleManager.Companion.getInstance().setSwitch(current.getDeviceId(), false);
        }

        // Unlike the rate and signal handlers, the switch state is only posted and is not passed
        // to updateDevices.
        selectedModel.postValue(current);
    }

    /**
     * The rate is read back from the device after it is set, so the value sent equals the value
     * stored.
     */
    public void setRate(int rate) {
        BleDevice current = selectedModel.getValue();
        current.setRate(rate);
        selectedModel.postValue(current);
        BleDeviceRepository.Companion.getInstance().updateDevices(current).subscribe();
        BleManager.Companion.getInstance().setRate(current.getDeviceId(), current.getRate());
        postEvent("closeRate");
    }

    /**
     * Unlike the adapter click path, which sends position + 1 through sendCmdWithArray, this
     * stores position as it is and queues a color command built from it.
     */
    public void applyColorChange(int position) {
        BleDevice current = selectedModel.getValue();
        current.setColorValue(position);

        //发送色温数据
        CmdData req = new CmdData();
        req.setData(BleProtocolParser.INSTANCE.buildColorCmd(position), current);
        // Going through commandQueue means the write result reaches onWriteResult through the
        // subscription made in onPrepare.
        commandQueue.send(req);

        selectedModel.postValue(current);
        BleDeviceRepository.Companion.getInstance().updateDevices(current).subscribe();
    }

    public void onBlankClick(View view) {}

    /**
     * Only the last element is used; with three devices, index 2 becomes the selected one. Its
     * status is forced to 2, and its address and type become the only entries of the lists cleared
     * in loadDevices.
     */
    private void onDevicesLoaded(List<BleDevice> list) throws Exception {
        if(!list.isEmpty()) {
            // 获取信道值
            BleDevice m = list.get(list.size() - 1);
            Logger.d(tag, "同步器,ZigbeeChannel:" + m.getZigbeeChannel() + ",ZigbeeRandom" + m.getZigbeeRandom());

            // 设置选中的灯序号
            selectedId = m.getLightIndex();
            m.setConnectStatus(2);
            selectedModel.postValue(m);

            // colorIndex is one-based here: a colorIndex of 1 selects row 0.
            adapter.selectedPosition = m.getColorIndex() - 1;

            deviceTypes.add(m.getDeviceType());
            bleAddresses.add(m.getAddress());
            // postValue has not yet applied m at this point, so startReconnect may still see the
            // previous value of selectedModel.
            startReconnect();
        }
    }

    /**
     * A null or empty list keeps the current items, but the view is still refreshed.
     */
    private void onColorListLoaded(List<ColorMusic> list) throws Exception {
        if (list != null && !list.isEmpty()) {
            adapter.setItems(list);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Any non-empty list counts as found; the element type is not looked at.
     */
    private void updateStateByList(List<?> list) throws Exception {
        if (!list.isEmpty()) {
            stateLiveData.postValue(stateFound);
        } else {
            stateLiveData.postValue(stateEmpty);
        }
    }

    public static void onWriteResult(CmdData cmdData) throws Exception {
    }

    /**
     * Status 1 cancels the 16 s timeout and drops the timer, because a cancelled Timer cannot
     * schedule again; the next startReconnect then creates a new one. Other statuses leave the
     * timer running.
     */
    private void onModelUpdated(BleDevice deviceUpdate) throws Exception {
        if (deviceUpdate.getConnectStatus() == 1 && timer != null) {
            timer.cancel();
            timer = null;
        }

        selectedModel.postValue(deviceUpdate);
    }

    /**
     * Does nothing until onDevicesLoaded has added an address.
     */
    public void startReconnect() {
        if (bleAddresses.isEmpty()) {
            return;
        }

        if (selectedModel.getValue() != null) {
            // Returns early only when the device id equals MyApplication.lastSessionId and the
            // status is 1. Any other case, including a null id, marks the device 2 and continues.
            // With no selected device, it goes straight to scheduling.
            if (selectedModel.getValue().getDeviceId() == null || selectedModel.getValue().getDeviceId() != MyApplication.lastSessionId || selectedModel.getValue().getConnectStatus() != 1) {
                selectedModel.getValue().setConnectStatus(2);
                selectedModel.postValue(selectedModel.getValue());
            } else {
                return;
            }
        }

        // The timer is reused across calls, and each call adds one more task to it.
        if (timer == null) {
            timer = new Timer();
        }

        // After 16000 ms, any status other than 1 becomes 3, unless onModelUpdated has cancelled
        // the timer first.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (selectedModel.getValue().getConnectStatus() != 1) {
                    selectedModel.getValue().setConnectStatus(3);
                    selectedModel.postValue(selectedModel.getValue());
                }
            }
        }, 16000);

        // The connect or poll work runs on its own thread, so the 500 ms sleeps never block the
        // caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the first address already has a device id, the thread only polls and then
                // returns without calling connect. It checks every 500 ms, up to 30 times (about
                // 15 s), while that id's state is one of four in-progress codes.
                if (BleManager.Companion.getInstance().getDeviceIdMap().containsKey(bleAddresses.get(0))) {
                    boolean isProcessing;
                    int timeout = 0;

                    do {
                        // 任何处于 (-1, -3, -20, -30) 状态时，都认为正在处理中
                        isProcessing = Arrays.asList(ConnectState.Connecting.code, ConnectState.Connected.code, ConnectState.Enable.code, ConnectState.Authorize.code).contains(BleManager.Companion.getInstance().getConnectState(BleManager.Companion.getInstance().getDeviceIdMap().get(bleAddresses.get(0))));

                        try {
                            Thread.sleep(500);

                            Logger.i(tag, "开始重连 " + bleAddresses.get(0));
                        } catch (InterruptedException e) {
                            // An interruption ends this thread with a RuntimeException.
                            throw new RuntimeException(e);
                        }

                        timeout ++;

                    } while (isProcessing && timeout < 30);

                    return;
                }

                // Only reached when the first address has no device id yet. The full address and
                // type lists are passed.
                BleManager.Companion.getInstance().connect(bleAddresses, deviceTypes);
            }
        }).start();
    }

    /**
     * Registering as a BleCallback is what makes onConnectDevice and onUpdateDeviceInfo arrive.
     * The write subscription is kept in disposable so that onCleared can end it.
     */
    @Override
    public void onPrepare() {
        super.onPrepare();
        BleManager.Companion.getInstance().addCallback(this);
        // 订阅发送指令
        // 获取写数据命令
        disposable = BleManager.Companion.getInstance().sendBleConfigCmd2(commandQueue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SyncViewModel::onWriteResult);
    }

    /**
     * Releases what onPrepare registered with the BleManager singleton, and the timeout timer.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        BleManager.Companion.getInstance().removeCallback(this);
        if (disposable != null) disposable.dispose();
        if (timer != null) timer.cancel();
    }

    @Override
    public void onStateChanged(int i) {

    }

    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public void onNotification(BleNotification notification) {

    }

    @Override
    public void onDeviceReady(BleDevice2 bleDevice) {

    }

    /**
     * A result of 0 maps to status 3 and any other result to 1.
     */
    @Override
    public void onConnectDevice(BleDevice2 bleDevice, int result) {
        Logger.d(tag, " onConnectDevice " + result);
        if (bleDevice == null) return;

        if (result == 0) {
            updateConnectionStatus(bleDevice, bleDevice.deviceId, 3);
        } else {
            updateConnectionStatus(bleDevice, bleDevice.deviceId, 1);
        }
    }

    @Override
    public void onUpdateDeviceInfo(BleDevice2 bleDevice) {
        Logger.d(tag, "onUpdateDeviceInfo");
        if (bleDevice == null)
            return;

        ConnectState state = bleDevice.state;

        // Connected, Enable, Active and Authorize map to 1, Connecting maps to 2, and every other
        // state, including null, maps to 3.
        int connectStatus;
        if (state == ConnectState.Connected || state == ConnectState.Enable || state == ConnectState.Active || state == ConnectState.Authorize) {
            connectStatus = 1;
        } else if (state == ConnectState.Connecting) {
            connectStatus = 2;
        } else {
            connectStatus = 3;
        }

        updateConnectionStatus(bleDevice, bleDevice.deviceId, connectStatus);
    }

    @Override
    public void onDeviceChanged(BleDevice2 bleDevice2) {

    }

    /**
     * Only acts when the event's address matches the selected device. For any other device, or
     * while none is selected, nothing is emitted, and onModelUpdated is not called.
     */
    public final void updateConnectionStatus(BleDevice2 bleDevice, int deviceId, int connectStatus) {
        Logger.d(tag, "updateDeviceConnectedStatus->deviceId:" + deviceId + ",connectStatus:" + connectStatus);

        // The check and the in-place changes run on the computation scheduler, and onModelUpdated
        // runs on the main thread.
        Maybe.create(new MaybeOnSubscribe<BleDevice>() {
            @Override
            public void subscribe(MaybeEmitter<BleDevice> e) throws Exception {
                // This reads the current LiveData value, so a device posted but not yet applied is
                // not seen.
                BleDevice deviceUpdate = selectedModel.getValue();

                // 判断当前选中设备是否为连接状态改变设备
                if (deviceUpdate != null && deviceUpdate.getAddress().equals(bleDevice.address)) {
                    // 获取 SessionID
                    deviceUpdate.setDeviceId(deviceId);

                    // startReconnect compares against lastSessionId to decide whether to skip a
                    // reconnect.
                    MyApplication.lastSessionId = deviceId;

                    // 读取设备状态信息
                    if (bleDevice instanceof BleLightBeltDevice) {
                        DeviceState state = ((BleLightBeltDevice) bleDevice).getDeviceState();

                        if (state != null) {
                            deviceUpdate.getType().intValue();
                            state.getStatus();
                        }

                        // This runs even when state is null, so a null state replaces the previous
                        // one.
                        deviceUpdate.setDeviceState(state);

                        deviceUpdate.setLightSettings(((BleLightBeltDevice) bleDevice).getLightSettings());
                    }

                    // Status 3 also resets workMode to 0.
                    if (connectStatus == 3) {
                        deviceUpdate.setWorkMode(0);
                    }

                    if (deviceUpdate.getConnectStatus() != connectStatus) {
                        deviceUpdate.setConnectStatus(connectStatus);
                    }

                    // onSuccess ends the Maybe, so the onComplete that follows has no effect.
                    e.onSuccess(deviceUpdate);
                    e.onComplete();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(e -> onModelUpdated(e));
    }
 }
