package app.viewmodel

import androidx.lifecycle.ViewModel
import app.model.ZipcodeValidatorRequest
import app.repository.ZipcodeValidatorRepository
import com.qualaro.robin.kotlin.networkMonitor
import okhttp3.ResponseBody

/**
 * Validation only runs with a connection; offline, onErrorReturn gets a "NO INTERNET CONNECTION"
 * Throwable and no request is sent.
 */
class ZipcodeValidationViewModel(private val repository: ZipcodeValidatorRepository) : ViewModel() {

    /**
     * Internal, so only callers in this module can trigger validation.
     */
    internal fun validateZipcode(
            zipcodeValidatorRequest: ZipcodeValidatorRequest,
            onZipcodeValidatorSuccess: (result: ResponseBody) -> Unit,
            onErrorReturn: (error: Throwable) -> Unit
    ) {
        if (networkMonitor.isConnected()) {
            repository.validateZipcode(zipcodeValidatorRequest)
                    .enqueue(onErrorReturn, onZipcodeValidatorSuccess)
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
