/*
 * Exposes two flags for an overlay: showing and refreshing both publish the login state as
 * maskVisible and post an empty message, while hiding posts false to maskDismissed.
 */
package com.renvitec.sync.ui.search.viewmodel;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.renvitec.baselib.base.BaseViewModel;

import unnamed.SessionManager;

public class MaskViewModel extends BaseViewModel {

    public MutableLiveData<Boolean> maskVisible = new MutableLiveData<>();
    /**
     * Starts true; onHideMask is its only writer here.
     */
    public MutableLiveData<Boolean> maskDismissed = new MutableLiveData<>(true);

    public void onShowMask(View view) {
        maskVisible.postValue(SessionManager.Companion.getInstance().isLoggedIn());
        postMessage("");
    }

    public void onHideMask(View view) {
        maskDismissed.postValue(false);
    }

    public void onRefreshMask(View view) {
        maskVisible.postValue(SessionManager.Companion.getInstance().isLoggedIn());
        postMessage("");
    }
}
