/*
 * Declares the single wishlist operation and a factory that builds GrowaveWishlistRepositoryImpl
 * from a vararg list. The list must hold a Context at index 0 and a GrowaveWishListApi at index 1,
 * and both are passed to the implementation.
 */
package app.repository

import factory.RepositoryFactory
import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.request.WishlistRequest
import com.qualaro.robin.kotlin.data.network.GrowaveWishListApi
import okhttp3.ResponseBody

interface GrowaveWishlistRepository {

    /**
     * Adds a product to the Growave wishlist.
     */
    fun addProductToWishlist(growaveRequest: WishlistRequest): NetworkCall<ResponseBody>

    companion object {
        val FACTORY = Factory
    }

    object Factory : RepositoryFactory<GrowaveWishlistRepository>() {

        /**
         * A missing argument or a wrong type at either index ends as a RuntimeException that
         * carries only the original message.
         */
        override fun create(vararg args: Any): GrowaveWishlistRepository {
            return try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                }
                val context = args[0] as Context
                if (args[1] !is GrowaveWishListApi) {
                    throw IllegalArgumentException("args[1] must be a GrowaveWishlistRepository")
                }

                GrowaveWishlistRepositoryImpl(context, args[1] as GrowaveWishListApi)
            } catch (exception: Exception) {
                throw RuntimeException(exception.message.toString())
            }
        }
    }
}
