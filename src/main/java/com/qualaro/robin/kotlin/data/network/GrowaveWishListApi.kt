/*
 * Retrofit call that posts a WishlistRequest as the JSON body to the wishlist path and hands back
 * the raw response body, unparsed.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.request.WishlistRequest
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface GrowaveWishListApi {
    @POST("/api/v4/wishlist")
    fun growavewishlistaddproduct(@Body request: WishlistRequest): Deferred<ResponseBody>
}
