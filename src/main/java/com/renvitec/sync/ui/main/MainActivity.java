/*
 * Hosts a two-page ViewPager switched by a radio group, and listens for app-wide broadcasts that
 * close it, end the process, or show and hide a blur overlay. initViews builds the fragment list
 * and adapter and registers the receiver, and onDestroy unregisters it, so the two calls stay
 * paired. Pause and resume only log.
 */
package com.renvitec.sync.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.renvitec.baselib.base.BaseBindingActivity;
import com.renvitec.sync.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityMainBinding;
import unnamed.Logger;
import unnamed.MainPagerAdapter;
import unnamed.SecondTabFragment;
import unnamed.SyncFragment;

/**
 * 主界面
 */
public class MainActivity extends BaseBindingActivity<ActivityMainBinding> {
    public MainPagerAdapter adapter;
    public List<Fragment> fragments;
    /**
     * Reacts only to the four actions added to the filter in initViews; the switch has no default,
     * so nothing else reaches it.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "close_main":
                    finish();
                    break;
                case "exit_app":
                    finish();
                    // The activity finishes before the process is killed, and nothing after this
                    // call runs. PrepareActivity and ScanActivity send this action when their back
                    // press exits the app.
                    Process.killProcess(Process.myPid());
                    break;
                case "open_blur":
                    getBinding().blurView.setVisibility(View.VISIBLE);
                    break;
                case "close_blur":
                    getBinding().blurView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration at the end of initViews.
        unregisterReceiver(closeReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i("--------", toString() + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("--------", toString() + " onResume");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // rb_light selects page 0. Any other checked id, including -1 when the group is cleared,
        // selects page 1. The false argument switches pages without the slide animation.
        getBinding().radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_light) {
                getBinding().viewPager.setCurrentItem(0, false);
            } else {
                getBinding().viewPager.setCurrentItem(1, false);
            }
        });

        fragments = new ArrayList<>();
        // The radio handler picks pages by position, so this add order decides which fragment each
        // button shows.
        fragments.add(new SyncFragment());
        fragments.add(new SecondTabFragment());
        adapter = new MainPagerAdapter(getSupportFragmentManager(), 0);
        getBinding().viewPager.setAdapter(adapter);
        adapter.setFragments(fragments);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("exit_app");
        intentFilter.addAction("close_main");
        intentFilter.addAction("open_blur");
        intentFilter.addAction("close_blur");
        registerReceiver(closeReceiver, intentFilter);
    }
}
