/*
 * Declares the zipcode validation call, returning the raw ResponseBody, and a companion factory
 * that builds ZipcodeValidatorRepositoryImpl.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.request.zipcode.ZipcodeValidatorRequest
import com.qualaro.robin.kotlin.data.network.ZipcodeValidatorApi
import factory.RepositoryFactory
import okhttp3.ResponseBody

interface ZipcodeValidatorRepository {
	fun validateZipcode(zipcodeValidatorRequest: ZipcodeValidatorRequest): NetworkCall<ResponseBody>

	// Expects args: [Context, ZipcodeValidatorApi]
	companion object : RepositoryFactory<ZipcodeValidatorRepository>() {
		// Needs args[0] to be a Context and args[1] a ZipcodeValidatorApi; only the first two
		// entries are read.
		override fun create(vararg args: Any): ZipcodeValidatorRepository {
			try {
				if (args[0] !is Context) {
					throw IllegalArgumentException("args[0] must be a Context")
				}
				val context = args[0] as Context
				if (args[1] !is ZipcodeValidatorApi) {
					throw IllegalArgumentException("args[1] must be a ZipcodeValidatorRepository")
				}
				val api = args[1] as ZipcodeValidatorApi
				return ZipcodeValidatorRepositoryImpl(context, api)
			} catch (e: Exception) {
				// Any exception inside, even from indexing a short args, becomes RuntimeException
				// with only its message text.
				throw RuntimeException(e.message.toString())
			}
		}
	}
}
