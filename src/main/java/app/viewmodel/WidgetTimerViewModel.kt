/*
 * Backs widget-timer screens with a repository built over the DAO from the application's
 * RobinDatabase instance. It exposes the stored timers as LiveData. Each write launches on the IO
 * dispatcher inside viewModelScope, so writes are cancelled once the view model is cleared, and
 * callers see the results only by observing widgetTimers.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.qualaro.robin.kotlin.data.local.entity.WidgetTimer
import app.repository.WidgetTimerRepository
import com.qualaro.robin.kotlin.data.database.RobinDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WidgetTimerViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: WidgetTimerRepository
    val widgetTimers: LiveData<List<WidgetTimer>>

    init {
        // The repository must be built before widgetTimers is assigned, because that list is read
        // from the repository.
        val widgetTimerDao = RobinDatabase.instance(application).widgetTimerDao()
        this.repository = WidgetTimerRepository(widgetTimerDao)
        widgetTimers = repository.widgetTimers
    }

    /**
     * This returns the launched Job right away, so the save may still be pending when insert
     * returns.
     */
    fun insert(widgetTimer: WidgetTimer) = viewModelScope.launch(Dispatchers.IO) {
        repository.saveWidgetTimer(widgetTimer)
    }

    fun insertAll(widgetTimerList: List<WidgetTimer>) = viewModelScope.launch(Dispatchers.IO) {
        repository.insertAll(widgetTimerList)
    }

    fun deleteAll() = viewModelScope.launch(Dispatchers.IO) {
        repository.deleteAll()
    }

}
