/*
 * Declares the country-list call and a companion factory that builds AddAddressRepositoryImpl from
 * a loose argument list.
 */
package app.repository

import com.qualaro.robin.kotlin.data.model.response.country.CountryResponse
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.network.AddAddressApi
import factory.RepositoryFactory

interface AddAddressRepository {
	fun getCountries() : NetworkCall<CountryResponse>

	// Expects args: [any, AddAddressApi]
	companion object : RepositoryFactory<AddAddressRepository>() {
		override fun create(vararg args: Any): AddAddressRepository {
			try {
				// args[0] is never checked or read, but args still needs at least two entries or
				// indexing fails.
				if (args[1] !is AddAddressApi) {
					throw IllegalArgumentException("args[1] must be a AddAddressRepository")
				}
				val api = args[1] as AddAddressApi
				return AddAddressRepositoryImpl(api)
			} catch (e: Exception) {
				// Any failure is rethrown as a bare RuntimeException holding only the message
				// text; a null message becomes the text "null".
				throw RuntimeException(e.message.toString())
			}
		}
	}
}
