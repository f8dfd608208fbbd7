/*
 * Hosts the settings screen: it attaches SettingsViewModel to the layout, reloads devices each
 * time the screen resumes, and turns the view model's page keys into activity launches. A
 * broadcast with action "close_main", or a close event, finishes the screen; back events are
 * ignored. The receiver is registered in initViews and unregistered in onDestroy, so the two calls
 * must stay paired.
 */
package com.renvitec.sync.ui.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.renvitec.baselib.base.BaseBVMActivity
import com.renvitec.sync.R
import com.renvitec.sync.ui.search.SearchLightActivity
import com.renvitec.sync.ui.settings.viewmodel.SettingsViewModel
import com.renvitec.sync.ui.sync.LightEmptyActivity
import com.renvitec.sync.ui.sync.PositionActivity
import unnamed.IntentKeys
import unnamed.SettingsBinding
import unnamed.StatusBarUtils

class SettingsActivity : BaseBVMActivity<SettingsBinding, SettingsViewModel>() {

    /**
     * Kept as a field so the same instance registered in initViews can be unregistered in
     * onDestroy. Any broadcast matching that filter finishes the activity.
     */
    @JvmField
    val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_settings
    }

    override fun createViewModel(): SettingsViewModel {
        return SettingsViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Assumes initViews already registered the receiver; Android throws
        // IllegalArgumentException when unregistering one that was never registered.
        unregisterReceiver(closeReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the data after returning from any page that navigate
        // launched.
        viewModel.loadDevices()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Top padding equal to the status bar height keeps the content below the bar.
        binding.root.setPadding(0, StatusBarUtils.getStatusBarHeight(this@SettingsActivity), 0, 0)
        binding.viewModel = viewModel
        val filter = IntentFilter()
        filter.addAction("close_main")
        registerReceiver(closeReceiver, filter)
    }

    override fun <T : Any?> onCloseEvent(data: T) {
        finish()
    }

    override fun <T : Any?> onBackEvent(data: T) = Unit

    override fun onPendingChanged(pending: Boolean) = Unit

    override fun onEmptyChanged(empty: Boolean) = Unit

    override fun navigate(page: Any) {
        // Keys are compared by equality with fixed strings, so an unknown key or a non-string
        // value launches nothing. The light search gets IntentKeys.EXTRA_KEY, and the position
        // page gets source=settings.
        if (page == "light") {
            val intent = Intent(this, SearchLightActivity::class.java)
            intent.putExtra(IntentKeys.EXTRA_KEY, IntentKeys.EXTRA_VALUE)
            startActivity(intent)
        } else if (page == "lightIsEmpty") {
            startActivity(Intent(this, LightEmptyActivity::class.java))
        } else if (page == "resource") {
            startActivity(Intent(this, SignalResourceActivity::class.java))
        } else if (page == "position") {
            val intent = Intent(this, PositionActivity::class.java)
            intent.putExtra("source", "settings")
            startActivity(intent)
        } else if (page == "about") {
            startActivity(Intent(this, AboutActivity::class.java))
        } else if (page == "agreement") {
            startActivity(Intent(this, AgreementActivity::class.java))
        } else if (page == "help") {
            startActivity(Intent(this, HelpActivity::class.java))
        } else if (page == "device") {
            startActivity(Intent(this, DeviceInfoActivity::class.java))
        }
    }
}
