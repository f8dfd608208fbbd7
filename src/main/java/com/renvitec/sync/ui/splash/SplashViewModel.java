package com.renvitec.sync.ui.splash;

import android.view.View;

import com.renvitec.baselib.base.BaseViewModel;
import com.renvitec.baselib.repository.BleDeviceRepository;

import java.util.List;

import unnamed.BleDevice;
import io.reactivex.rxjava3.core.MaybeObserver;
import unnamed.IconMapper;
import io.reactivex.rxjava3.disposables.Disposable;
import unnamed.Logger;
import unnamed.SchedulerProvider;

public class SplashViewModel extends BaseViewModel {


    /**
     * Looks up stored devices for the current model and routes on how many there are. Results are
     * observed on the main thread. An error is ignored, so nothing navigates then.
     */
    public void checkHasLights() {
        BleDeviceRepository.Companion.getInstance().queryDevicesByModel(IconMapper.INSTANCE.getPrefix())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new MaybeObserver<List<BleDevice>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<BleDevice> value) {
                        try {
                            // Delays routing by 800 ms. An interrupt is rethrown as an unchecked
                            // exception.
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        Logger.log("reset", "value.size() " + value.size());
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
