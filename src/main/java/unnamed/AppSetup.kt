package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * App-wide settings kept in SharedPreferences. init runs first, in MyApplication.onCreate.
 */
class AppSetup private constructor() {

    lateinit var prefs: SharedPreferences
        private set

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("app_setup", Context.MODE_PRIVATE)
    }

    /**
     * BLE starts with the app only once the agreement is accepted; before that PrepareActivity
     * starts it.
     */
    fun isReady(): Boolean = SessionManager.getInstance().isAgreementAccepted

    /** Whether the first-visit guide on the light search screen was shown. */
    var isMaskShown: Boolean
        get() = prefs.getBoolean("mask_shown", false)
        set(shown) = prefs.edit().putBoolean("mask_shown", shown).apply()

    companion object {
        private val instance = AppSetup()

        fun getInstance(): AppSetup = instance
    }
}
