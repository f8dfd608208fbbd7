/*
 * Initializes the setup and repository singletons at process start. When setup reports ready, it
 * also initializes the BLE manager and an activity listener. The listener counts started
 * activities in activeCount and uses inBackground so that BleManager.onEnterBackground runs when
 * the last started activity stops, also resetting lastSessionId to -1. It does not run again until
 * a start clears inBackground.
 */
package com.renvitec.sync;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvitec.baselib.repository.BleDeviceRepository;
import com.renvitec.baselib.repository.ColorPointRepository;
import com.renvitec.baselib.repository.SceneRepository;
import com.tencent.bugly.crashreport.CrashReport;

import unnamed.AppSetup;
import unnamed.BleManager;

public class MyApplication extends Application {

    public static int lastSessionId = -1;
    public static String pendingVersion;

    public int activeCount = 0;
    public boolean inBackground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        AppSetup.Companion.getInstance().init(this);
        SceneRepository.Companion.getInstance().initDaos(this);
        ColorPointRepository.Companion.getInstance().initDaos(this);
        BleDeviceRepository.Companion.getInstance().initDatabase(this);
        // When AppSetup is not ready, no listener is registered, so activeCount and inBackground
        // keep their initial values. Crash reporting below is set up either way.
        if (AppSetup.Companion.getInstance().isReady()) {
            BleManager.Companion.getInstance().init(this);
            registerActivityCallbacks();
        }
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Each call adds another listener updating the same fields, so a second call would count every
     * start and stop twice.
     */
    public final void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activeCount++;
                if (activeCount == 1 && inBackground) {
                    // 应用回到前台
                    inBackground = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activeCount--;
                // Example: with activities A and B started, the count is 2. Stopping A gives 1 and
                // does nothing; stopping B gives 0 and enters the background once, because
                // inBackground now blocks a repeat.
                if (activeCount <= 0 && !inBackground) {
                    inBackground = true;
                    BleManager.Companion.getInstance().onEnterBackground();
                    lastSessionId = -1;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
