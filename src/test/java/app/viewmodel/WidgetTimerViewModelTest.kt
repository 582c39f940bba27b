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
        viewModel.widgetTimers.observeForever { timers = it }
        viewModel.insert(WidgetTimer("w1", "home", "1765000000", "1765003600", 3600))
        waitFor { timers?.size == 1 }
        assertEquals("w1", timers!!.single().widgetId)
        assertEquals(3600L, timers!!.single().duration)
        viewModel.deleteAll()
        waitFor { timers?.isEmpty() == true }
    }
}
