/*
 * Static string and boolean reads and writes on one private SharedPreferences file, callable from
 * Java.
 */
package app.storage

import android.content.Context
import com.qualaro.robin.kotlin.AppMonitor

/**
 * The signed-in customer's stored values (SharedPreferences "local_storage").
 */
object LocalStorage {
    const val CUSTOMER_EMAIL_PREFS = "CustomerEmailPrefs"
    const val CUSTOMER_PASSWORD_PREFS = "CustomerPassword"

    /**
     * Because this is a getter, the preferences are looked up on every call rather than held.
     */
    private val prefs get() = AppMonitor.getAppContext().getSharedPreferences("local_storage", Context.MODE_PRIVATE)

    /**
     * Never returns null: a missing key gives an empty string.
     */
    @JvmStatic
    fun fetchValue(key: String): String = prefs.getString(key, "") ?: ""

    @JvmStatic
    fun setValue(key: String, value: String) = prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun getString(key: String): String = fetchValue(key)

    @JvmStatic
    fun remove(key: String) = prefs.edit().remove(key).apply()

    @JvmStatic
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
}
