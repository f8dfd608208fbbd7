/*
 * On onPrepare, loads the last stored device matching the IconMapper prefix into signal, and lets
 * the user switch its signal value between 0 and 1. Each switch changes the model, persists it
 * through the repository, posts it to observers, and sends the new value to BleManager with
 * MyApplication.lastSessionId.
 */
package com.renvitec.sync.ui.settings.viewmodel;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.renvitec.baselib.base.BaseViewModel;
import com.renvitec.baselib.repository.BleDeviceRepository;
import com.renvitec.sync.MyApplication;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import unnamed.BleManager;
import unnamed.IconMapper;
import unnamed.BleDevice;

public class SignalViewModel extends BaseViewModel {

    public MutableLiveData<BleDevice> signal = new MutableLiveData<>();


    @Override
    public void onPrepare(){
        super.onPrepare();

        BleDeviceRepository.Companion.getInstance().queryDevicesByModel(IconMapper.INSTANCE.getPrefix())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::onSignalLoaded)
                .subscribe();
    }

    private void onSignalLoaded(List<BleDevice> devices) throws Exception {
        // If nothing matches, signal stays empty and both switch handlers return early.
        if (devices.size() > 0){
            signal.setValue(devices.get(devices.size() - 1));
        }
    }

    public void onBackClick(View view){
        finishPage("");
    }

    public void onSignalOffClick(View view){
        BleDevice device = signal.getValue();
        if (device == null) return;
        // Changes the same object held by the LiveData, then posts it again so observers are
        // notified; they receive the same instance.
        device.setSignal(0);
        // The update is started by subscribe without waiting, so the command below is sent
        // whatever the outcome.
        BleDeviceRepository.Companion.getInstance().updateDevices(device).subscribe();
        signal.postValue(device);
        // The value sent is read back through getSignal, so it is whatever setSignal stored.
        BleManager.Companion.getInstance().sendCmdWithValue(MyApplication.lastSessionId, device.getSignal());
    }

    public void onSignalOnClick(View view){
        BleDevice device = signal.getValue();
        if (device == null) return;
        device.setSignal(1);
        BleDeviceRepository.Companion.getInstance().updateDevices(device).subscribe();
        signal.postValue(device);
        BleManager.Companion.getInstance().sendCmdWithValue(MyApplication.lastSessionId, device.getSignal());
    }
}
