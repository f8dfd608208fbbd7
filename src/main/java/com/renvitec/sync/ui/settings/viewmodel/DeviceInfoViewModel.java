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

import unnamed.AndroidSchedulers;
import unnamed.BleCallback;
import unnamed.BleConnectionState;
import unnamed.BleDevice;
import unnamed.BleDevice2;
import unnamed.BleManager;
import unnamed.Callback;
import unnamed.Call;
import unnamed.DeviceIcons;
import unnamed.DeviceUpdate;
import unnamed.Gson;
import unnamed.Logger;
import unnamed.OkHttpClient;
import unnamed.OkHttpManager;
import unnamed.Request;
import unnamed.Response;
import unnamed.TypeToken;
import unnamed.h70;
import unnamed.vh0;
import unnamed.w60;

public class DeviceInfoViewModel extends BaseViewModel implements BleCallback {


    public MutableLiveData<DeviceUpdate> device = new MutableLiveData<>();

    // 固件是否有更新
    public MutableLiveData<Boolean> hasUpdate = new MutableLiveData<>(false);

    // 更新信息
    public MutableLiveData<UpdateBean> updateInfo = new MutableLiveData<>();



    public void checkFirmwareUpdate(){
        hasUpdate.postValue(false);

        w60.create((h70<String>) emitter -> {

                    String baseUrl = "https://resource.example/update/firmware/" + device.getValue().getModelId() + "/latest.json";
                    String reqUrl = baseUrl;
                    OkHttpClient client = OkHttpManager.getInstance().getClient();
                    Request request = new Request.Builder()
                            .url(reqUrl)
                            .build();
                    client.newCall(request).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, java.io.IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws java.io.IOException {
                            try {

                                String body = response.body().string();

                                Gson gson = new Gson();
                                UpdateBean bean = (UpdateBean) gson.fromJson(body, new TypeToken<UpdateBean>() {
                                }.getType());
                                JSONObject jsonObject = new JSONObject(body);

                                JSONObject notes = jsonObject.getJSONObject("releaseNotes");

                                bean.releaseNotes = (UpdateBean.FirmwareNote) new Gson().fromJson(notes.toString(), new TypeToken<UpdateBean.FirmwareNote>() {
                                }.getType());
                                Logger.d("HTTP 请求", "body " + body);
                                updateInfo.postValue(bean);

                                String[] newVStr = bean.version.split("\\.");
                                String[] oldVStr = device.getValue().getFirmwareVersion().split("\\.");
                                for (int i = 0; i < newVStr.length; i ++){
                                    if (Integer.valueOf(newVStr[i]) > Integer.valueOf(oldVStr[i])) {
                                        hasUpdate.postValue(true);
                                        Logger.d("HTTP 请求", "显示更新选项");
                                        break;
                                    }
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                })
                .observeOn(vh0.c())
                .subscribe();
    }

    public void loadDevices(){
        BleDeviceRepository.Companion.getInstance().queryAllDevices(DeviceIcons.Companion.getDeviceType())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::onDevicesLoaded)
                .subscribe();
    }

    private void onDevicesLoaded(List<DeviceUpdate> devices) throws Exception {
        if (!devices.isEmpty()) {
            device.setValue(devices.get(devices.size() - 1));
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

        BleManager.Companion.getInstance().removeDevice(device.getValue().getAddress());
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
    public void onDeviceStateChanged(BleDevice2 device){
        if (device == null) return;
        if (!device.address.equals(this.device.getValue().getAddress())) return;
        BleConnectionState state = device.state;
        if (state == BleConnectionState.Connected
                || state == BleConnectionState.Enable
                || state == BleConnectionState.Active
                || state == BleConnectionState.Authorize) {
            checkFirmwareUpdate();
        }
    }

    public void connectDevice(){
        if (!device.getValue().isSupported()) return;
        if (!BleManager.Companion.getInstance().getDevices().containsKey(device.getValue().getAddress())) {
            BleManager.Companion.getInstance().addCallback(this);

            List<String> list1 = new ArrayList<>();
            list1.add(device.getValue().getAddress());

            List<Integer> list2 = new ArrayList<>();
            list2.add(device.getValue().getModelCode());

            BleManager.Companion.getInstance().connectDevices(list1, list2);
        }
        else {
            checkFirmwareUpdate();
        }
    }

    public void onUpdateClick(View view){
        sendAction("toUpdate");
    }
}
