/*
 * Holds the reserved-product count and a load-error flag as LiveData that ReservationRepository
 * calls fill. cartCountLive starts the first count read. addItemToCart replaces the count after
 * each successful claim, so both paths feed the same count observers.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.ReservationRepository
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import reservationrequest.CartRequest
import reservationresponse.CartResponse

/** The products a customer reserves during a live video, and how many they hold. */
class CartViewModel(private val repository: ReservationRepository) : ViewModel() {

    private val count = MutableLiveData<Int>()
    private val error = MutableLiveData<Boolean>()

    /** How many products the signed-in customer holds reserved; read from the server when first asked. */
    fun cartCountLive(): LiveData<Int> {
        val email = UserSession.getCurrentUser()?.email
        // No request is made when a count is already held or when no signed-in user has an email.
        // In that case the count stays empty until a claim succeeds.
        if (count.value == null && !email.isNullOrEmpty()) {
            // A failure only sets the error flag to true. A success sets the count to the number
            // of reservation items.
            repository.getReservationData(AppConstants.BASE_API_URL + "/v1/reservations", AppConstants.APP_ID, email)
                .enqueue({ error.value = true }) { count.value = it.items.size }
        }
        return count
    }

    fun cartErrorLive(): LiveData<Boolean> = error

    fun addItemToCart(url: String, request: CartRequest, onSuccess: (CartResponse) -> Unit, onError: (Throwable) -> Unit) {
        repository.reservationClaim(url, request).enqueue(onError) {
            // The count changes before onSuccess runs.
            count.value = it.items.size
            onSuccess(it)
        }
    }
}
