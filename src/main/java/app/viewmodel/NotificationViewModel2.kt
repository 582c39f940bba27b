/*
 * Fetches the notification list for the app when the device is online, passing the first-open time
 * and app id to the repository. Results go to the success callback. Each failure is logged to
 * ErrorReporter under the notification screen and event names before the caller sees it. Offline
 * calls fail at once with a fixed message.
 */
package app.viewmodel

import app.tracking.EventName
import tracking.ScreenName
import androidx.lifecycle.ViewModel
import app.home.ErrorReporter
import app.repository.NotificationRepository
import com.qualaro.robin.kotlin.appMonitor as connectivity
import com.qualaro.robin.kotlin.data.model.response.NotificationResponse

class NotificationViewModel2(private val repository: NotificationRepository) : ViewModel() {

    fun fetchNotifications(
        firstOpenTime: String,
        appId: String,
        onNotificationSuccess: (NotificationResponse) -> Unit,
        errorBlock: (e: Throwable) -> Unit
    ) {
        if (connectivity.isNetworkConnected()) {
            repository.getNotifications(firstOpenTime, appId).subscribe({
                ErrorReporter.logErrorException(
                    ScreenName.NOTIFICATION.value,
                    EventName.NOTIFICATIONS.value,
                    it
                )
                errorBlock(it)
            }) {
                onNotificationSuccess(it)
            }
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    companion object
}
