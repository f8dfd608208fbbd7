/*
 * Shown when there are no lights to work with. Search opens SearchLightActivity and closes this
 * screen; cancel only closes it.
 */
package com.renvitec.sync.ui.sync;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvitec.baselib.base.BaseBindingActivity;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.search.SearchLightActivity;

import unnamed.ActEmptyLightBinding;
import unnamed.StatusBarUtils;

public class LightEmptyActivity extends BaseBindingActivity<ActEmptyLightBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.act_empty_light;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Pads the top by the status bar height so content sits below it.
        getBinding().getRoot().setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0); // 状态栏高度内边距

        getBinding().searchButton.setOnClickListener(this::onSearchClick);
        getBinding().cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onSearchClick(View v) {
        Intent intent = new Intent(this, SearchLightActivity.class);
        startActivity(intent);
        // Finishing here keeps back from the search screen from returning to this one.
        finish();
    }

    private void onCancelClick(View v) {
        finish();
    }

}
