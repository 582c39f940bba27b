/*
 * Implements the country lookup by wrapping one AddAddressApi call in a NetworkCall, so
 * getCountries itself makes no request.
 */
package app.repository

import app.home.NetworkCall
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.model.response.country.CountryResponse
import com.qualaro.robin.kotlin.data.network.AddAddressApi
import kotlinx.coroutines.Dispatchers

class AddAddressRepositoryImpl(
	private val addAddressApi: AddAddressApi
) : AddAddressRepository {

	//region COUNTRY
	override fun getCountries() = object : NetworkCall<CountryResponse>(Dispatchers.Default, Dispatchers.Main) {
		// Each run of execute calls the API again with the fixed AppConstants.APP_ID; callers
		// cannot pass another app id.
		override suspend fun execute() =
			addAddressApi.fetchAllCountryAsync(AppConstants.APP_ID).await()
	}

}
