/*
 * Shows the signal resource screen: it attaches SignalViewModel to the layout, pads the root below
 * the status bar and calls onPrepare once the views are set up. Only a back event finishes the
 * screen; close events, pending and empty changes, and navigation requests do nothing.
 */
package com.renvitec.sync.ui.settings

import android.os.Bundle
import com.renvitec.baselib.base.BaseBVMActivity
import com.renvitec.sync.R
import com.renvitec.sync.ui.settings.viewmodel.SignalViewModel
import unnamed.SignalBinding
import unnamed.StatusBarUtils

class SignalResourceActivity : BaseBVMActivity<SignalBinding, SignalViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.act_signal
    }

    override fun createViewModel(): SignalViewModel {
        return SignalViewModel()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        binding.root.setPadding(0, StatusBarUtils.getStatusBarHeight(this@SignalResourceActivity), 0, 0)
        binding.viewModel = viewModel
        // Runs after the view model is attached to the binding.
        viewModel.onPrepare()
    }

    override fun <T : Any?> onCloseEvent(data: T) = Unit

    override fun <T : Any?> onBackEvent(data: T) {
        finish()
    }

    override fun onPendingChanged(pending: Boolean) = Unit

    override fun onEmptyChanged(empty: Boolean) = Unit

    override fun navigate(page: Any) {

    }

}
