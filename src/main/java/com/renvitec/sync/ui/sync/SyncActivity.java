/*
 * Main sync screen. It builds a horizontal list of color groups, where a tap opens
 * EditColorActivity with that position. It also builds a cover flow of three modes: video, music
 * and game, with ids 0 to 2. Both adapters and the cover flow go to MainSyncViewModel before
 * loadDevices. A receiver for the "close_main" broadcast finishes the screen and is unregistered
 * in onDestroy. Back does not finish the screen; it broadcasts "exit_app". Each resume reloads
 * colors and restarts reconnecting, so edits made in EditColorActivity show up on return.
 */
package com.renvitec.sync.ui.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.baselib.base.BaseBVMActivity;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.settings.SettingsActivity;
import com.renvitec.sync.ui.sync.viewmodel.MainSyncViewModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActSyncBinding;
import unnamed.ColorAdapter;
import unnamed.DensityUtil;
import unnamed.SpacingItemDecoration;
import unnamed.StatusBarUtils;
import unnamed.TypeAdapter;

public class SyncActivity extends BaseBVMActivity<ActSyncBinding, MainSyncViewModel> {
    public TypeAdapter modelAdapter;
    public ColorAdapter colorListAdapter;
    /**
     * Lets other screens close this one by broadcasting "close_main".
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.act_sync;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        getBinding().getRoot().setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0); // 状态栏高度内边距
        getBinding().setViewModel(getViewModel());
        // Called before any adapter is given to the view model.
        getViewModel().onPrepare();

        colorListAdapter = new ColorAdapter();
        colorListAdapter.setListener(new ColorAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int position) {
                Intent intent = new Intent(SyncActivity.this, EditColorActivity.class);
                // EditColorActivity reads this key with a default of 0.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        getBinding().colorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // Spacing left over after 56dp of padding and four 75dp items: at 1080px and 3x density,
        // 1080 − 168 − 900 = 12px, shared across a row of four.
        int itemSpacing = DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 56) - DensityUtil.dp2px(this, 75) * 4;
        getBinding().colorList.addItemDecoration(new SpacingItemDecoration(itemSpacing, 4));
        getBinding().colorList.setAdapter(colorListAdapter);
        getViewModel().setGroupAdapter(colorListAdapter);

        modelAdapter = new TypeAdapter();
        // The three items are fixed here, not loaded from the view model.
        modelAdapter.setData(createModelList());
        getBinding().coverFlow.setAdapter(modelAdapter);
        getViewModel().setTypeAdapter(modelAdapter);
        getViewModel().setCoverFlow(getBinding().coverFlow);

        getViewModel().loadDevices();

        IntentFilter filter = new IntentFilter();
        filter.addAction("close_main");
        // Registered in initViews and matched by the unregister in onDestroy.
        registerReceiver(closeReceiver, filter);
    }

    public final List<TypeAdapter.Item> createModelList() {
        List<TypeAdapter.Item> items = new ArrayList<>();
        // Ids 0, 1 and 2 follow list order: video, music, game.
        items.add(new TypeAdapter.Item(0, R.mipmap.box_icon_video, getString(R.string.model_video)));
        items.add(new TypeAdapter.Item(1, R.mipmap.box_icon_music, getString(R.string.model_music)));
        items.add(new TypeAdapter.Item(2, R.mipmap.box_icon_game, getString(R.string.model_game)));
        return items;
    }

    @Override
    public MainSyncViewModel createViewModel() {
        return new MainSyncViewModel();
    }

    @Override
    public void onStateChanged(Object state) {

    }

    @Override
    public void onDataChanged(Object data) {

    }

    @Override
    public void onLoadingChanged(boolean loading) {

    }

    @Override
    public void onBusyChanged(boolean busy) {

    }

    @Override
    public void navigate(Object target) {
        if (target.equals("toSettings")) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Without a call to super the activity stays open; only the "exit_app" broadcast goes out.
        Intent intent = new Intent("exit_app");
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        unregisterReceiver(closeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads colors each time the screen returns, including after EditColorActivity closes.
        getViewModel().loadColors();
        getViewModel().startReconnect();
    }
}
