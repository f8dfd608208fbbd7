/*
 * Single shared instance whose three Boolean flags are read from and written to AppSetup's prefs
 * on every access, each defaulting to false until stored.
 */
package unnamed

/**
 * The user's answers, kept with AppSetup's settings.
 */
class SessionManager private constructor() {

    /**
     * A getter, so each access asks AppSetup again instead of keeping a reference.
     */
    private val prefs get() = AppSetup.getInstance().prefs

    var isAgreementAccepted: Boolean
        get() = prefs.getBoolean("agreement_accepted", false)
        set(accepted) = prefs.edit().putBoolean("agreement_accepted", accepted).apply()

    var isPermissionDenied: Boolean
        get() = prefs.getBoolean("permission_denied", false)
        set(denied) = prefs.edit().putBoolean("permission_denied", denied).apply()

    var isLoggedIn: Boolean
        get() = prefs.getBoolean("logged_in", false)
        set(loggedIn) = prefs.edit().putBoolean("logged_in", loggedIn).apply()

    companion object {
        private val instance = SessionManager()

        fun getInstance(): SessionManager = instance
    }
}
