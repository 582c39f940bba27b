/*
 * Sends a WishlistRequest to the wishlist add endpoint inside a NetworkCall built with
 * Dispatchers.Default and Dispatchers.Main. It returns the unparsed ResponseBody for the caller to
 * read.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.request.WishlistRequest
import com.qualaro.robin.kotlin.data.network.GrowaveWishListApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

/**
 * Implementation of the [GrowaveWishlistRepository] interface.
 */
class GrowaveWishlistRepositoryImpl(private val context: Context, private val growaveWishlistApi: GrowaveWishListApi) : GrowaveWishlistRepository {
    override fun addProductToWishlist(growaveRequest: WishlistRequest): NetworkCall<ResponseBody> {
        val networkCall = object : NetworkCall<ResponseBody> (Dispatchers.Default, Dispatchers.Main){
            override suspend fun executeOnBackground(): ResponseBody {



                // The request object is forwarded as given, and no app id is added here, unlike
                // the rewards calls.
                val redeemPoints = growaveWishlistApi.growavewishlistaddproduct(growaveRequest)
                return redeemPoints.await()
            }
        }
        return networkCall
    }
}
