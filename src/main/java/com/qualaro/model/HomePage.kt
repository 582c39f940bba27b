/*
 * One shared holder for the widget list; null until the store data sets it.
 */
package com.qualaro.model

/**
 * The store's home page: its widgets in order, as the store data gives them.
 */
object HomePage {
    @JvmStatic
    var widgetList: List<BannerConfig>? = null
}
