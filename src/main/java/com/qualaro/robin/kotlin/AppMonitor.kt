/*
 * Forwards app-wide needs to the running MyApplicationKt: its context, a connectivity check on
 * that context, and exception logging, where all three logging methods end in
 * MyApplicationKt.logException.
 */
package com.qualaro.robin.kotlin

import android.content.Context
import app.zenravan.UiUtils

/**
 * The app-wide helper: the application's context, whether the network is up, and error logging.
 */
object AppMonitor {
    fun getAppContext(): Context = MyApplicationKt.getInstance().applicationContext

    fun isNetworkConnected(): Boolean = UiUtils.isNetworkConnected(getAppContext())

    fun logError(e: Throwable, report: Boolean) = MyApplicationKt.logException(e, report)

    fun logException(e: Throwable, report: Boolean) = MyApplicationKt.logException(e, report)

    fun reportException(e: Throwable, report: Boolean) = MyApplicationKt.reportException(e, report)
}

val appMonitor = AppMonitor
