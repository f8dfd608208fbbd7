package com.renvitec.sync.ui.splash;

import android.view.View;

import com.renvitec.baselib.base.BaseViewModel;
import com.renvitec.baselib.repository.BleDeviceRepository;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.BleDevice;
import io.reactivex.rxjava3.core.MaybeObserver;
import unnamed.IconMapper;
import io.reactivex.rxjava3.disposables.Disposable;
import unnamed.Logger;
import unnamed.SchedulerProvider;

public class SplashViewModel extends BaseViewModel {


    /**
     * Looks up stored devices for the current model and routes on how many there are, 800 ms later
     * (the wait runs off the main thread). Results are observed on the main thread. An error is
     * ignored, so nothing navigates then.
     */
    public void checkHasLights() {
        BleDeviceRepository.Companion.getInstance().queryDevicesByModel(IconMapper.INSTANCE.getPrefix())
                .delay(800, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new MaybeObserver<List<BleDevice>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<BleDevice> value) {
                        Logger.d("reset", "value.size() " + value.size());
                        // An empty list goes to the prepare flow. One or more devices go to the
                        // main screen.
                        if (value.isEmpty()||value.size()<=0) {
                            navigate("prepare");
                        } else {
                            navigate("main");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * These strings must match the targets handled in SplashActivity.navigate.
     */
    public void onBleAgreeClick(View v) {
        navigate("BleAgree");
    }

    public void onBleCancelClick(View v) {
        navigate("BleCancel");
    }
}
