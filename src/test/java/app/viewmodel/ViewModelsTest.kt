/*
 * Robolectric tests of two view models. WidgetTimerViewModel saves a timer and deletes them all,
 * with its widgetTimers LiveData reporting each change. NotificationViewModel2 fetches
 * notifications from the store server through NotificationRepository and hands their titles to its
 * success callback.
 */
package app.viewmodel

import com.qualaro.robin.kotlin.data.local.entity.WidgetTimer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class WidgetTimerViewModelTest {

    @Test
    fun aSavedTimerIsReadBackAndDeleted() {
        val viewModel = WidgetTimerViewModel(RuntimeEnvironment.getApplication())
        var timers: List<WidgetTimer>? = null
        // observeForever needs no lifecycle owner, so updates arrive even though no activity is
        // running.
        viewModel.widgetTimers.observeForever { timers = it }
        viewModel.insert(WidgetTimer("w1", "home", "1765000000", "1765003600", 3600))
        waitFor { timers?.size == 1 }
        assertEquals("w1", timers!!.single().widgetId)
        assertEquals(3600L, timers!!.single().duration)
        viewModel.deleteAll()
        waitFor { timers?.isEmpty() == true }
    }
}

@RunWith(RobolectricTestRunner::class)
class NotificationViewModel2Test {

    @Test
    fun theNotificationListComesFromTheStore() {
        val server = testsupport.startStore()
        testsupport.goOnline()
        try {
            val repository = app.repository.NotificationRepository.create(RuntimeEnvironment.getApplication(),
                testsupport.api<com.qualaro.robin.kotlin.data.network.NotificationApi>())
            var titles: List<String?>? = null
            // The error callback rethrows, so a failed fetch surfaces as an exception instead of
            // leaving titles null.
            NotificationViewModel2(repository).fetchNotifications("0", "1", { titles = it.notifications.map { n -> n.title } }, { throw it })
            waitFor { titles != null }
            assertEquals(listOf("Weekend market"), titles)
        } finally {
            // Stopped in finally because this class has no @After to do it.
            server.stop()
        }
    }
}
