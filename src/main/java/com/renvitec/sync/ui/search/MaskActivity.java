/*
 * Shows a full-window, centered screen bound to its view model. It closes with RESULT_OK whenever
 * the view model reports a result or the user presses back; events are ignored.
 */
package com.renvitec.sync.ui.search;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.renvitec.baselib.base.BaseBVMActivity;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.search.viewmodel.MaskViewModel;

import unnamed.ActMaskBinding;

public class MaskActivity extends BaseBVMActivity<ActMaskBinding, MaskViewModel> {
    @Override
    public int getLayoutId() {
        return R.layout.act_mask;
    }

    @Override
    public MaskViewModel createViewModel() {
        return new MaskViewModel();
    }

    @Override
    public void onEvent(Object data) {

    }

    @Override
    public void onHideEvent(Object data) {
    }

    @Override
    public void onResult(Object data) {
        // Any result value, including the empty string sent from a back press, ends with
        // RESULT_OK, so the caller gets the same answer either way.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        getBinding().setViewModel(getViewModel());
        // The window is resized after binding so that it fills the screen in both directions, with
        // its content centered.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void setAnimating(boolean isAnimating) {
    }

    @Override
    public void onBackPressed() {
        // Back goes through onResult instead of the default handling, so it also returns
        // RESULT_OK.
        onResult("");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }
}
