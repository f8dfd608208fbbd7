/*
 * Static help screen: initViews pads the root by the status bar height so content clears the
 * status bar, and the back button finishes the activity.
 */
package com.renvitec.sync.ui.settings;

import android.os.Bundle;
import android.view.View;

import com.renvitec.baselib.base.BaseBindingActivity;
import com.renvitec.sync.R;

import unnamed.ActHelpBinding;
import unnamed.StatusBarUtils;

public class HelpActivity extends BaseBindingActivity<ActHelpBinding> {

    private void closePage(View view){
        finish();
    }

    @Override
    public int getLayoutId(){
        return R.layout.act_help;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        getBinding().getRoot().setPadding(0, statusBarHeight, 0, 0);

        getBinding().backButton.setOnClickListener(this::closePage);

    }
}
