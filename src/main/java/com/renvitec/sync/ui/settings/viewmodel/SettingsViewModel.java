/*
 * Backs the settings screen: each click handler forwards a string action to the host, and
 * hasLightDevice decides whether the position click sends "position". loadDevices queries all
 * stored devices, takes the last one, and queries the devices of that device's type.
 * hasLightDevice becomes true only when that second query returns a non-empty list. Until both
 * queries answer, the flag keeps its previous value, which starts as false.
 */
package com.renvitec.sync.ui.settings.viewmodel;

import android.view.View;

import com.renvitec.baselib.base.BaseViewModel;
import com.renvitec.baselib.repository.BleDeviceRepository;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import unnamed.BleDevice;

public class SettingsViewModel extends BaseViewModel {

    // 是否有已配对灯条
    public boolean hasLightDevice;

    public void loadDevices(){
        // 加载设备列表
        BleDeviceRepository.Companion.getInstance().queryAllDevices()
                .doOnSuccess(this::checkLightDevice)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void checkLightDevice(List<BleDevice> devices) throws Exception {
        if (devices == null || devices.isEmpty()){
            // A null or empty list makes the flag false without running the second query.
            hasLightDevice = false;
        }
        else {
            // The type is taken from the last device in the list.
            BleDevice device = devices.get(devices.size() - 1);
            BleDeviceRepository.Companion.getInstance().queryDevicesByType(device.getDeviceType())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(this::applyLightList)
                    .subscribe();
        }
    }

    private void applyLightList(List<BleDevice> devices) throws Exception {
        if (!devices.isEmpty()){
            hasLightDevice = true;
        }
        else {
            hasLightDevice = false;
        }
    }

    public void onBackClick(View view){
        finishPage("");
    }

    public void onResourceClick(View view){
        sendAction("resource");
    }

    public void onDeviceClick(View view){
        sendAction("device");
    }

    public void onLightClick(View view){
        sendAction("light");
    }

    public void onHelpClick(View view){
        sendAction("help");
    }

    public void onAgreementClick(View view){
        sendAction("agreement");
    }

    public void onPositionClick(View view){
        // Sends "lightIsEmpty" whenever the flag is false, including while the queries have not
        // yet answered.
        if (hasLightDevice) sendAction("position");
        else sendAction("lightIsEmpty");
    }

    public void onAboutClick(View view){
        sendAction("about");
    }
}
