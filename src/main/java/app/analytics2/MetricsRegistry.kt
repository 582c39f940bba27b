/*
 * Holds the metric switches set from the store data. Each metric check passes only when the master
 * logging switch is on as well. The timing store and the logger are single instances shared by
 * every caller.
 */
package app.analytics2

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.qualaro.robin.kotlin.AppMonitor
import kotlinx.coroutines.flow.first
import logging.InternalLogger
import java.io.File

/**
 * Which metrics the store turned on (its data's "metrics" switches), the log they go to, and the
 * store of start and end times that performance metrics are timed with.
 */
object MetricsRegistry {
    /**
     * The master switch: while it is false, every is...Enabled check below returns false, whatever
     * its own switch says.
     */
    var loggingEnabled = false
    var performanceMetricsEnabled = false
    var businessMetricsEnabled = false
    var apiTrackerEnabled = false
    var shopifySdkEnabled = false
    var errorTrackerEnabled = false

    private val logger = InternalLogger("Metrics")
    /**
     * Built once, on the first timingStore call, as DataStore allows one instance per file. The
     * app context must be available by then.
     */
    private val store by lazy {
        TimingStore(PreferenceDataStoreFactory.create {
            File(AppMonitor.getAppContext().filesDir, "datastore/metrics_timing.preferences_pb")
        })
    }

    fun isLoggingEnabled() = loggingEnabled
    /**
     * Example: performance on with logging off gives false.
     */
    fun isPerformanceMetricsEnabled() = loggingEnabled && performanceMetricsEnabled
    fun isBusinessMetricsEnabled() = loggingEnabled && businessMetricsEnabled
    fun isApiTrackerEnabled() = loggingEnabled && apiTrackerEnabled
    fun isShopifySdkEnabled() = loggingEnabled && shopifySdkEnabled
    fun isErrorTrackerEnabled() = loggingEnabled && errorTrackerEnabled

    fun timingStore() = store

    fun internalLogger() = logger

    /** Times in epoch millis under their keys. */
    class TimingStore(private val dataStore: DataStore<Preferences>) {
        /**
         * Reads the current snapshot once, not a live stream.
         */
        suspend fun readPreferences(): Preferences = dataStore.data.first()

        suspend fun save(entry: Pair<String, Long>) {
            // Each save is one atomic edit that stores the millis under the given name.
            dataStore.edit { it[longPreferencesKey(entry.first)] = entry.second }
        }

        suspend fun clear(vararg keys: String) {
            // Names not stored are ignored, and all the removals happen in one edit.
            dataStore.edit { prefs -> keys.forEach { prefs.remove(longPreferencesKey(it)) } }
        }
    }
}
