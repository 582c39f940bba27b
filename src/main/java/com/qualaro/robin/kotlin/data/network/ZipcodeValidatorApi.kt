/*
 * Posts a ZipcodeValidatorRequest to the zipcode validator path; the raw response body is left for
 * the caller to read and parse.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.request.zipcode.ZipcodeValidatorRequest
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ZipcodeValidatorApi {
    @POST("/api/zipcode_validator")
    fun validateZipcode(@Body request: ZipcodeValidatorRequest): Deferred<ResponseBody>
}
