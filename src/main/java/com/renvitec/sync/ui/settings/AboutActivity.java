/*
 * Shows an about screen. initViews pads the root by the status bar height, wires the back button
 * to finish, and fills the version label with the version string resource followed by the
 * package's versionName. onResume recomputes the content view's bottom padding on every return to
 * the foreground: the navigation bar height when one is present, otherwise zero.
 */
package com.renvitec.sync.ui.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.renvitec.baselib.base.BaseBindingActivity;
import com.renvitec.sync.R;

import unnamed.ActAboutBinding;
import unnamed.NavigationBarUtils;
import unnamed.StatusBarUtils;

public class AboutActivity extends BaseBindingActivity<ActAboutBinding> {


    private void closePage(View view){
        finish();
    }

    @Override
    public int getLayoutId(){
        return R.layout.act_about;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 底部安全区处理
        if (NavigationBarUtils.hasNavigationBar(this)) {
            int navBarHeight = NavigationBarUtils.getNavigationBarHeight(this);
            getBinding().content.setPadding(0, 0, 0, navBarHeight);
        } else {
            // Resetting to zero means a navigation bar that has gone away since the last resume
            // leaves no leftover gap.
            getBinding().content.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        getBinding().getRoot().setPadding(0, statusBarHeight, 0, 0);

        getBinding().backButton.setOnClickListener(this::closePage);

        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            // versionName is appended straight after the resource text with no separator, so any
            // spacing must be in the string resource itself.
            getBinding().versionText.setText(getString(R.string.version) + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup uses this app's own package name; if it fails, the screen stops with an
            // unchecked exception instead of showing a blank version.
            throw new RuntimeException(e);
        }
    }
}
