/*
 * Sends the zipcode request through ZipcodeValidatorApi, deferred inside a NetworkCall until
 * execute runs.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.request.zipcode.ZipcodeValidatorRequest
import com.qualaro.robin.kotlin.data.network.ZipcodeValidatorApi
import okhttp3.ResponseBody

class ZipcodeValidatorRepositoryImpl(
	private val context: Context,
	private val zipcodeValidatorApi: ZipcodeValidatorApi
) : ZipcodeValidatorRepository {

	override fun validateZipcode(zipcodeValidatorRequest: ZipcodeValidatorRequest): NetworkCall<ResponseBody> =
		object : NetworkCall<ResponseBody>() {
			override suspend fun execute(): ResponseBody =
				zipcodeValidatorApi.validateZipcode(zipcodeValidatorRequest).await()
		}

}
