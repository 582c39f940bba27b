/*
 * Adds a product to the wishlist through the repository, reporting a no-connection Throwable when
 * offline and otherwise routing the result's first fold branch to onErrorReturn and its second,
 * the raw response body, to the success callback.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.data.model.request.WishlistRequest
import app.repository.GrowaveWishlistRepository
import com.qualaro.robin.kotlin.appMonitor as appUtils
import okhttp3.ResponseBody

class WishlistViewModel constructor(private val repository: GrowaveWishlistRepository) :
    ViewModel() {

    fun addToWishlist(
        addProductRequestBody: WishlistRequest,
        onAddProductInWishlistSuccess: (ResponseBody) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ) {
        if (appUtils.isNetworkConnected()) {
            repository.addProductToWishlist(addProductRequestBody).fold({ onErrorReturn(it) }, {
                onAddProductInWishlistSuccess(it)
            })
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

}
