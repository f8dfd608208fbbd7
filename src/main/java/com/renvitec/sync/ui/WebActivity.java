/*
 * Shows a web page whose address arrives in the "url" extra, with the screen padded below the
 * status bar and a back button that finishes the activity. The title comes from comparing that
 * address with the user agreement address; any other address gets the privacy agreement title.
 * Pages load inside the WebView with JavaScript on, and horizontal scrolling is held at zero.
 */
package com.renvitec.sync.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.renvitec.baselib.base.BaseBindingActivity;
import com.renvitec.sync.R;

import unnamed.ActAgreementWebBinding;
import unnamed.StatusBarUtils;

public class WebActivity extends BaseBindingActivity<ActAgreementWebBinding> {
    @Override
    public int getLayoutId() {
        return R.layout.act_agreement_web;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Top padding equals the status bar height, so the title row starts below the status bar.
        getBinding().getRoot().setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        String url = getIntent().getStringExtra("url");
        // The caller must supply a non-null "url" extra, because equals is called on it directly;
        // only an exact match picks the user agreement title.
        getBinding().titleText.setText(url.equals(getString(R.string.user_agreement_url)) ? R.string.user_agreement : R.string.private_agreement);

        getBinding().backButton.setOnClickListener(this::onCloseClick);
        getBinding().webView.setHorizontalScrollBarEnabled(true);
        getBinding().webView.getSettings().setJavaScriptEnabled(true);
        getBinding().webView.getSettings().setDefaultTextEncodingName("utf-8");
        getBinding().webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        getBinding().webView.setWebViewClient(new WebViewClient());
        getBinding().webView.loadUrl(url);
        // The horizontal scrollbar is enabled above, but this listener resets X to 0 after every
        // scroll, so only the vertical position survives.
        getBinding().webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 禁止水平滚动
                getBinding().webView.scrollTo(0, scrollY);
            }
        });
    }

    private void onCloseClick(View view) {
        finish();
    }
}
