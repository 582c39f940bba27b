/*
 * Sends the zipcode validation request through the repository only when the network monitor
 * reports a connection, with the error handler passed before the success handler. Offline, the
 * error handler runs at once with "NO INTERNET CONNECTION" and no request is made.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.data.model.request.zipcode.ZipcodeValidatorRequest
import app.repository.ZipcodeValidatorRepository
import com.qualaro.robin.kotlin.appMonitor as networkMonitor
import okhttp3.ResponseBody

class ZipcodeValidationViewModel(private val repository: ZipcodeValidatorRepository) : ViewModel() {

    /**
     * Internal, so only callers in the same module can use it.
     */
    internal fun validateZipcode(
            zipcodeValidatorRequest: ZipcodeValidatorRequest,
            onZipcodeValidatorSuccess: (result: ResponseBody) -> Unit,
            onErrorReturn: (error: Throwable) -> Unit
    ) {
        if (networkMonitor.isNetworkConnected()) {
            repository.validateZipcode(zipcodeValidatorRequest)
                    .enqueue(onErrorReturn, onZipcodeValidatorSuccess)
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
