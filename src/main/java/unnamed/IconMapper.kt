package unnamed

import android.content.Context
import com.renvitec.sync.R

/**
 * Model codes and their names and icons. The sync box's model codes start with [prefix]; the
 * lights this app drives start with "LCX".
 */
object IconMapper {

    val prefix = "SB"

    private const val LIGHT_PREFIX = "LCX"

    /** The name a new device of this model gets, before its number. */
    fun getDefaultName(modelCode: String?, context: Context): String =
        context.getString(if (modelCode?.startsWith(prefix) == true) R.string.default_name_box else R.string.default_name_light)

    fun isSupported(modelCode: String?): Boolean = modelCode?.startsWith(LIGHT_PREFIX) == true

    fun isUnsupported(modelCode: String?): Boolean = modelCode.isNullOrBlank() || modelCode.startsWith(prefix)

    fun errorIcon(key: String?): Int = R.drawable.ic_device_error

    fun onlineIcon(key: String?): Int = R.drawable.ic_device_online

    fun offlineIcon(key: String?): Int = R.drawable.ic_device_offline

    fun isBlankKey(key: String?): Boolean = key.isNullOrBlank()
}
