/*
 * Fetches app analytics and push-notification analytics through the repository and passes each
 * result or failure to callbacks supplied by the caller. Both methods check connectivity first.
 * When the device is offline, the error callback is called at once with a fixed message and the
 * repository is never called. When it is online, the repository call is enqueued, so the callbacks
 * run later. The ViewModel keeps no results or state between calls.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

import app.repository.AppAnalyticsRepository

import com.qualaro.robin.kotlin.appMonitor as connectivity
import com.qualaro.robin.kotlin.data.model.response.AnalyticsResponse
import com.qualaro.robin.kotlin.data.model.response.PushAnalyticsResponse

class AnalyticsViewModel(private val repository: AppAnalyticsRepository) : ViewModel() {

    companion object
    {
    }

    fun fetchAppAnalytics(appId: String,
                          onAppAnalyticsSuccess: (AnalyticsResponse) -> Unit,
                          errorBlock: (Throwable) -> Unit
    )
    {
        if(connectivity.isNetworkConnected()){
            repository.getAppAnalytics(appId).enqueue(
                onError =  { errorBlock(it) },
                onSuccess = {  onAppAnalyticsSuccess(it)}
            )
        }
        else
        {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * The page is handed to the repository unchanged, as a string, together with the app id.
     */
    fun  fetchPushNotificationAnalytics(appId: String,
                                        page: String,
                                        onAppPushNotificationAnalyticsSuccess: (PushAnalyticsResponse) -> Unit,
                                        errorBlock: (Throwable) -> Unit)
    {
        if(connectivity.isNetworkConnected())
        {
            repository.getPushNotificationAnalytics(appId,page).enqueue(
                onError = {errorBlock(it)},
                onSuccess = {onAppPushNotificationAnalyticsSuccess(it)}
            )
        }
        else
        {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
