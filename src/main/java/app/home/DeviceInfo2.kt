/*
 * Gathers device and app details. The carrier name comes from the telephony service and falls back
 * to "unknown" when that service is not available. Manufacturer, model, OS release and SDK level
 * come from Build. Platform, OS name, connection type, app version and build number are fixed
 * values.
 */
package app.home

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

class DeviceInfo2 {
    fun getCarrierName(mContext: Context): String {
        (mContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.let {
            return it.networkOperatorName ?: "unknown"
        }

        return "unknown"
    }

    val manufacturer: String
        get() = Build.MANUFACTURER

    val model: String
        get() = Build.MODEL

    val platform: String
        get() = "ANDROID"

    val osVersion: String
        get() = Build.VERSION.RELEASE

    val osName: String
        get() = "ANDROID"


    val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    val connectionType: String
        get() = "MOBILE"

    val appVersion: String
        get() = "5.2"

    val buildNumber: Int
        get() = 111
}
