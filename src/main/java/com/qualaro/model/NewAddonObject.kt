/*
 * Nested data classes whose every parameter has a default, so NewAddonObject() gives caching
 * disabled at 0 seconds, an empty prevent list and soft restriction off; AppConfig.clearInstance
 * relies on that to build a fresh one.
 */
package com.qualaro.model

/**
 * The store's add-on settings that the app reads as objects (the rest stays in AppConfig.addonConfigJson).
 */
data class NewAddonObject(
    var clientCaching: ClientCaching = ClientCaching(),
    var restrictShopifySdkCall: RestrictShopifySdkCall = RestrictShopifySdkCall()
) {
    data class ClientCaching(
        var android: Android = Android(),
        var preventCachingArray: ArrayList<String> = ArrayList()
    ) {
        data class Android(var enabled: Boolean = false, var cacheInSeconds: Int = 0)
    }

    data class RestrictShopifySdkCall(var android: Android = Android()) {
        data class Android(var softRestriction: Boolean = false)
    }
}
