/*
 * Stores the running Application in the companion during onCreate, and the companion's members
 * read it: getInstance, the lazily built database and, through AppMonitor, the context. Calling
 * any of them before onCreate has set the lateinit field throws. Every exception method ends in
 * logException, which writes one Log.e line.
 */
package com.qualaro.robin.kotlin

import android.app.Application
import android.util.Log
import com.qualaro.model.UserSession

/**
 * The store app's Application: holds the running instance and logs the exceptions the app reports.
 */
class MyApplicationKt : Application() {

    override fun onCreate() {
        super.onCreate()
        // Must run before any companion member touches instance or databaseHelper.
        instance = this
    }

    /** The local cart's database. */
    fun getDatabase(): storage.DatabaseHelper? = databaseHelper

    companion object {
        private const val TAG = "MyApplication"
        private lateinit var instance: MyApplicationKt

        @JvmStatic
        fun getInstance(): MyApplicationKt = instance

        /** The shopper: the signed-in customer, or a guest with no id. */
        @JvmStatic
        val session: UserSession get() = UserSession.getCurrentUser() ?: UserSession()

        /** Makes [session] the shopper; null signs the customer out. */
        @JvmStatic
        fun setSession(session: UserSession?) = UserSession.setCurrentUser(session)

        /** Logs a caught exception; [report] marks one that should reach the error tracker too. */
        @JvmStatic
        fun logException(e: Throwable, report: Boolean) {
            // The message gets a prefix when report is true; a null message prints as the text
            // null in both branches.
            Log.e(TAG, (if (report) "reported: ${e.message}" else e.message.toString()) + " (user ${utils.CrashReporter.reportedUserId})", e)
        }

        @JvmStatic
        fun reportException(e: Throwable, report: Boolean) = logException(e, report)

        /**
         * Whether the app can reach its server: the profile's jobs gate on it and offer the
         * no-internet dialog, whose retry checks again, when it cannot.
         */
        @JvmStatic
        fun isLoggedIn(): Boolean = AppMonitor.isNetworkConnected()

        /** The local cart's database, opened once for the app. */
        @JvmStatic
        val databaseHelper: storage.DatabaseHelper by lazy { storage.DatabaseHelper(instance) }

        /**
         * Like reportException, this only logs.
         */
        @JvmStatic
        fun recordException(e: Throwable, report: Boolean) = logException(e, report)
    }
}
