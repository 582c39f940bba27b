package com.qualaro.robin.kotlin

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The app-wide helper: the application's context, whether the network is up, and error logging.
 */
object AppMonitor {
    fun getAppContext(): Context = MyApplicationKt.getInstance().applicationContext

    fun isNetworkConnected(): Boolean {
        val cm = getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun logError(e: Throwable, report: Boolean) = MyApplicationKt.logException(e, report)

    fun logException(e: Throwable, report: Boolean) = MyApplicationKt.logException(e, report)

    fun reportException(e: Throwable, report: Boolean) = MyApplicationKt.reportException(e, report)
}

val appMonitor = AppMonitor
