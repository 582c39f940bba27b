/*
 * Reads and writes one SharedPreferences file through the application context, looked up again on
 * every access. Reads return whatever type is stored, or the default when the key is absent.
 * getString turns the result into text.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import com.qualaro.robin.kotlin.AppMonitor

/**
 * The app's saved settings (SharedPreferences "sharepref"), read with a default.
 */
object PreferenceStore {
    private val prefs get() = AppMonitor.getAppContext().getSharedPreferences("sharepref", Context.MODE_PRIVATE)

    /** The store itself, for the callers that reach it as PreferenceStore.instance. */
    @JvmStatic
    val instance get() = this

    @JvmStatic
    fun getPreferences(): SharedPreferences = prefs

    @JvmStatic
    operator fun get(key: String, default: Any): Any =
        (prefs.all[key] ?: default)

    @JvmStatic
    fun getString(key: String): String = get(key, "").toString()

    @JvmStatic
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value?.toString())
        }
        // apply writes asynchronously. A null value goes to putString as null, which removes the
        // key.
        editor.apply()
    }
}
