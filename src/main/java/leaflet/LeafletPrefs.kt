/*
 * Keeps a random device id and an applied flag in the private "leaflet" preferences file.
 * getLeafletDeviceId returns an id only after assignLeafletDeviceId has run.
 */
package leaflet

import android.content.Context
import java.util.UUID

/** The device's price-testing group, kept in the app's preferences. */
object LeafletPrefs {
    private fun prefs(context: Context) = context.getSharedPreferences("leaflet", Context.MODE_PRIVATE)

    @JvmStatic
    fun getLeafletDeviceId(context: Context): String = prefs(context).getString("device_id", null).orEmpty()

    @JvmStatic
    fun assignLeafletDeviceId(context: Context) {
        // Every call writes a new random UUID and replaces any id kept before; apply saves it in
        // the background.
        prefs(context).edit().putString("device_id", UUID.randomUUID().toString()).apply()
    }

    /** Marks the device's group as applied; the store prices its lists for the group. */
    @JvmStatic
    fun applyPriceTesting(context: Context) {
        prefs(context).edit().putBoolean("applied", true).apply()
    }
}
