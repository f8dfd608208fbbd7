/*
 * Runs the add-device step for the address passed in the "data" extra, then reacts to string
 * events from its view model. "success" moves on to the sync screen, "back" returns to scanning
 * and "addLight" opens the light search, and each of these also finishes this screen. "unknown"
 * swaps the adding view for the error view and keeps the screen open. The view model is released
 * in onDestroy before the base teardown runs.
 */
package com.renvitec.sync.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvitec.baselib.base.BaseBVMActivity;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.search.viewmodel.AddDeviceViewModel;
import com.renvitec.sync.ui.sync.SyncActivity;

import unnamed.ActDeviceAddBinding;

public class AddDeviceActivity extends BaseBVMActivity<ActDeviceAddBinding, AddDeviceViewModel> {
    @Override
    public int getLayoutId() {
        return R.layout.act_device_add;
    }

    @Override
    public AddDeviceViewModel createViewModel() {
        return new AddDeviceViewModel();
    }

    @Override
    public void onDestroy() {
        getViewModel().release();
        super.onDestroy();
    }

    @Override
    public void onEvent(Object data) {
        // Events are matched with equals, so any string with the same text matches. Any other
        // event is ignored.
        if (data.equals("success")) {
            startActivity(new Intent(this, SyncActivity.class));
            finish();
        } else if (data.equals("back")) {
            startActivity(new Intent(this, ScanActivity.class));
            finish();
        } else if (data.equals("unknown")) {
            showError();
        } else if (data.equals("addLight")) {
            startActivity(new Intent(this, SearchLightActivity.class));
            finish();
        }
    }

    public final void showError() {
        // The error view replaces the progress view on the same screen; nothing here switches
        // back.
        getBinding().errorView.setVisibility(View.VISIBLE);
        getBinding().addingView.setVisibility(View.GONE);
    }

    @Override
    public void onHideEvent(Object data) {
    }

    @Override
    public void onResult(Object data) {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        getBinding().setViewModel(viewModel);
        String address = getIntent().getStringExtra("data");
        // The "data" extra must be present, because isEmpty is called on it directly. An empty
        // address leaves the screen bound but never starts adding.
        if (address.isEmpty()){
            return;
        }
        viewModel.startAddDevice(address);
    }

    @Override
    public void setAnimating(boolean isAnimating) {}

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }
}
