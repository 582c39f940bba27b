package app.compat

import app.platform.BaseCompatFactory
import app.handlers.CompatHandler
import app.api24.ApiLevel24Handler

/**
 * Extends BaseCompatFactory to return an API-24-specific [CompatHandler]
 * when the device's SDK level allows it (or cannot be determined).
 */
open class CompatFactory : BaseCompatFactory() {

    /**
     * Chooses the API 24 handler when the SDK is 24 or higher, and also when the level is unknown.
     */
    public override fun createHelper(): CompatHandler = if (isSdkAtLeast(24)) ApiLevel24Handler() else super.createHelper()

    /**
     * Checks if the current device SDK version is at least the specified version.
     * @param version The Android API level to compare
     * @return `true` if the SDK version is unknown or at least [version], `false` otherwise.
     */
    private fun isSdkAtLeast(version: Int): Boolean {
        val sdkVersion = BuildVersionHolder.sdkVersion
        // Null counts as passing, so an unreadable version prefers the newer handler.
        return sdkVersion == null || sdkVersion >= version
    }

    /**
     * Holds the Android SDK version (`Build.VERSION.SDK_INT`), read once by reflection.
     */
    private object BuildVersionHolder {
        /**
         * The current device's SDK level, or null if it is not resolvable or not positive.
         */
        @JvmField
        val sdkVersion: Int?

        init {
            var sdk: Int? = null
            try {
                // Reflection keeps this class usable where android.os.Build cannot be loaded, such
                // as plain JVM tests.
                val field = Class.forName("android.os.Build\$VERSION").getField("SDK_INT")
                val o = field.get(null)
                // A missing, non-integer or non-positive value leaves sdk null, which isSdkAtLeast
                // treats as new enough.
                if (o is Int && o > 0) {
                    sdk = o
                }
            } catch (ignored: Throwable) {
                // Ignored: SDK version will remain null
            }
            sdkVersion = sdk
        }
    }
}
