/*
 * Pages through devices in a horizontal list built with HorizontalPageLayoutManager(1, 3) and a
 * snap helper from PositionViewModel. Each resume asks the view model to connect the device on the
 * current page. Back and the "goMain" target both go through exitPage. That path opens
 * SyncActivity only when no "source" extra came in, then finishes. onStateChanged finishes without
 * opening SyncActivity.
 */
package com.renvitec.sync.ui.sync;

import android.content.Intent;
import android.os.Bundle;

import com.renvitec.baselib.base.BaseBVMActivity;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.sync.viewmodel.PositionViewModel;
import com.renvitec.sync.utils.HorizontalPageLayoutManager;

import unnamed.ActPositionBinding;
import unnamed.DeviceAdapter;
import unnamed.StatusBarUtils;

public class PositionActivity extends BaseBVMActivity<ActPositionBinding, PositionViewModel> {
    public DeviceAdapter pageAdapter;
    /**
     * Null or empty when the screen was not opened with a "source" extra.
     */
    public String source;

    @Override
    public int getLayoutId() {
        return R.layout.act_position;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        getBinding().getRoot().setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        getBinding().setViewModel(getViewModel());

        source = getIntent().getStringExtra("source");

        pageAdapter = new DeviceAdapter();
        getBinding().pageList.setLayoutManager(new HorizontalPageLayoutManager(1, 3));
        getBinding().pageList.setAdapter(pageAdapter);
        getViewModel().setAdapter(pageAdapter);

        // Attached after the adapter is set so snapping works on the populated list.
        getViewModel().pageSnapHelper.attachToRecyclerView(getBinding().pageList);

        getViewModel(). initData();
    }

    @Override
    public PositionViewModel createViewModel() {
        return new PositionViewModel();
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first show.
        getViewModel().connectCurrentPage();
    }

    @Override
    public void navigate(Object target) {
        if (target.equals("goMain")) {
            exitPage();
        }
    }

    public final void exitPage(){
        // Calls the view model's onResume before leaving, on both exit paths.
        getViewModel().onResume();
        // An absent or empty source means no earlier screen to return to, so the main screen is
        // started first.
        if (source == null || source.isEmpty()){
            Intent intent = new Intent(this, SyncActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onStateChanged(Object state) {
        getViewModel().onResume();
        finish();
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

}
