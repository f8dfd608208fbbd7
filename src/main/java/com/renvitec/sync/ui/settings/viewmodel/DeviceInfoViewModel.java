/*
 * Holds the stored device for the device-info screen and checks whether newer firmware exists for
 * it. loadDevices takes the last device matching the IconMapper prefix. If that device is OTA and
 * not yet in BleManager's index map, the view model registers itself as a callback and asks
 * BleManager to connect; checkFirmwareUpdate then runs once onUpdateDeviceInfo reports the device
 * in a connected-like state. If the device is already in the map, the check runs at once. The
 * check fetches latest.json for the model id, posts the parsed UpdateBean to updateInfo, and sets
 * hasUpdate when the remote version is newer. Click handlers become string actions for the
 * activity, and onCleared unregisters the callback.
 */
package com.renvitec.sync.ui.settings.viewmodel;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.renvitec.baselib.base.BaseViewModel;
import com.renvitec.baselib.repository.BleDeviceRepository;
import com.renvitec.sync.ui.update.UpdateBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import unnamed.BleCallback;
import unnamed.ConnectState;
import unnamed.Constants;
import unnamed.BleDevice;
import unnamed.BleDevice2;
import unnamed.BleManager;
import unnamed.IconMapper;
import okhttp3.Callback;
import okhttp3.Call;
import com.google.gson.Gson;
import unnamed.Logger;
import okhttp3.OkHttpClient;
import unnamed.OkHttpManager;
import okhttp3.Request;
import okhttp3.Response;
import com.google.gson.reflect.TypeToken;
import io.reactivex.rxjava3.core.MaybeOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Maybe;

public class DeviceInfoViewModel extends BaseViewModel implements BleCallback {


    /**
     * Set by loadDevices; most methods call device.getValue() directly, so they need it set first.
     */
    public MutableLiveData<BleDevice> device = new MutableLiveData<>();

    // 固件是否有更新
    public MutableLiveData<Boolean> hasUpdate = new MutableLiveData<>(false);

    // 更新信息
    public MutableLiveData<UpdateBean> updateInfo = new MutableLiveData<>();



    public void checkFirmwareUpdate(){
        // Resets the flag before fetching, so a true left from an earlier request is not shown
        // while the new one is pending.
        hasUpdate.postValue(false);

        Maybe.create((MaybeOnSubscribe<String>) emitter -> {

                    // The URL is the base URL, then the model id, then "/latest.json"; for
                    // example, model id "A1" gives the base followed by "A1/latest.json".
                    String url = Constants.firmwareBaseUrl() + device.getValue().getModelId() + "/latest.json";
                    OkHttpClient client = OkHttpManager.getInstance().getClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    // enqueue runs the request asynchronously and calls back on OkHttp's worker
                    // thread, which is why the results below use postValue rather than setValue.
                    client.newCall(request).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, java.io.IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws java.io.IOException {
                            try {

                                // The body is read once, and the same text is parsed by both Gson
                                // and JSONObject.
                                String body = response.body().string();

                                Gson gson = new Gson();
                                UpdateBean bean = gson.fromJson(body, new TypeToken<UpdateBean>() {
                                }.getType());
                                JSONObject jsonObject = new JSONObject(body);

                                // releaseNotes is parsed in a second pass into FirmwareNote,
                                // overwriting what the first Gson pass put there. If the key is
                                // missing, getJSONObject throws and the catch below leaves
                                // updateInfo and hasUpdate unchanged.
                                JSONObject notes = jsonObject.getJSONObject("releaseNotes");

                                bean.releaseNotes = new Gson().fromJson(notes.toString(), new TypeToken<UpdateBean.FirmwareNote>() {
                                }.getType());
                                Logger.d("HTTP 请求", "body " + body);
                                // Posted before the version comparison, so update info is
                                // available even when no newer version exists.
                                updateInfo.postValue(bean);

                                String[] newVStr = bean.version.split("\\.");
                                String[] oldVStr = device.getValue().getVersion().split("\\.");
                                // Compares dot-separated parts left to right as integers, and the
                                // first part that differs decides. For example, remote "1.2.10"
                                // against device "1.2.9" matches on 1 and 2, then 10 > 9 sets
                                // hasUpdate. Remote "1.3" against "1.3.1" ends with all parts
                                // equal, so there is no update.
                                for (int i = 0; i < newVStr.length; i ++){
                                    // A part the device's version lacks counts as 0.
                                    int oldV = i < oldVStr.length ? Integer.valueOf(oldVStr[i]) : 0;
                                    if (Integer.valueOf(newVStr[i]) > oldV) {
                                        hasUpdate.postValue(true);
                                        Logger.d("HTTP 请求", "显示更新选项");
                                        break;
                                    }
                                    // A lower remote part means the device is already newer, so
                                    // the loop stops without flagging. For example, "1.9" against
                                    // "2.0" stops at 1 < 2 even though 9 > 0.
                                    if (Integer.valueOf(newVStr[i]) < oldV) break;
                                }


                            } catch (Exception e) {
                                // JSON errors, and NumberFormatException from non-numeric version
                                // parts, end up here and leave hasUpdate false.
                                e.printStackTrace();
                            }
                        }
                    });
                })
                .observeOn(Schedulers.newThread())
                .subscribe();
    }

    public void loadDevices(){
        BleDeviceRepository.Companion.getInstance().queryDevicesByModel(IconMapper.INSTANCE.getPrefix())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::onDevicesLoaded)
                .subscribe();
    }

    private void onDevicesLoaded(List<BleDevice> devices) throws Exception {
        if (!devices.isEmpty()) {
            // When several stored devices match, the last one in the list is used.
            device.setValue(devices.get(devices.size() - 1));
            // Called only when a device was found, because connectDevice reads device.getValue().
            connectDevice();
        }
    }

    public void onBackClick(View view){
        finishPage("back");
    }

    public void onCancelClick(View view){
        sendAction("cancel");
    }

    public void onDeleteClick(View view){
        sendAction("showDelDialog");
    }

    public void onConfirmDelete(View view){

        // Only this device is removed from BleManager, but every stored device is deleted from the
        // repository.
        BleManager.Companion.getInstance().removeDevice(device.getValue().getAddress());
        // doOnSuccess comes before observeOn, so onDeleteAllResult, and with it the "delete"
        // action, runs on the thread the repository emits on.
        BleDeviceRepository.Companion.getInstance().deleteAllDevices()
                .doOnSuccess(this::onDeleteAllResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void onDeleteAllResult(Boolean result) throws Exception {
        Logger.d("=====", "删除所有设备 " + result);
        sendAction("delete");
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onBluetoothDeviceFound(BluetoothDevice device) {

    }

    @Override
    public void onScanResult(BleDevice bleDevice) {

    }

    @Override
    public void onDeviceConnected(BleDevice2 device) {

    }

    @Override
    public void onDeviceDisconnected(BleDevice2 device) {

    }

    @Override
    public void onRssiChanged(BleDevice2 device, int rssi) {

    }

    @Override
    public void onUpdateDeviceInfo(BleDevice2 device){
        if (device == null) return;
        // BleManager reports on any device, so updates for other addresses are ignored.
        if (!device.address.equals(this.device.getValue().getAddress())) return;
        ConnectState state = device.state;
        // Each qualifying update in one of these four states starts a new update request.
        if (state == ConnectState.Connected
                || state == ConnectState.Enable
                || state == ConnectState.Active
                || state == ConnectState.Authorize) {
            checkFirmwareUpdate();
        }
    }

    public void connectDevice(){
        // Non-OTA devices neither connect nor check for firmware.
        if (!device.getValue().isOta()) return;
        // A device already present in the index map is treated as connected and checked directly.
        // Otherwise the check waits for onUpdateDeviceInfo after the connect.
        if (!BleManager.Companion.getInstance().getDeviceIndexMap().containsKey(device.getValue().getAddress())) {
            BleManager.Companion.getInstance().addCallback(this);

            List<String> addressList = new ArrayList<>();
            addressList.add(device.getValue().getAddress());

            List<Integer> typeList = new ArrayList<>();
            typeList.add(device.getValue().getDeviceType());

            // The two lists are parallel: index 0 holds the single address and its device type.
            BleManager.Companion.getInstance().connectDevices(addressList, typeList);
        }
        else {
            checkFirmwareUpdate();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removes the callback added in connectDevice, so the BleManager singleton no longer holds
        // this view model after it is cleared.
        BleManager.Companion.getInstance().removeCallback(this);
    }

    public void onUpdateClick(View view){
        sendAction("toUpdate");
    }
}
