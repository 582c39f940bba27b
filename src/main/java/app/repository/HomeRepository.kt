/*
 * Declares six network operations, each returning a NetworkCall that yields a raw ResponseBody.
 * Callers get the implementation through the companion factory, which builds a HomeRepositoryImpl
 * around a HomeApi passed as the first vararg.
 */
package app.repository

import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.network.HomeApi
import factory.RepositoryFactory
import okhttp3.ResponseBody

interface HomeRepository {

    fun fetchStoreDetailsPagination(appId:String,pageNo:Int): NetworkCall<ResponseBody>

    fun fetchStoreDetails(appId:String): NetworkCall<ResponseBody>

    fun fetchV2StoreDetails(appId:String,launchType:String,campaignID:String): NetworkCall<ResponseBody>

    fun fetchSplashStoreDetailsPage(appId:String, pageNo:Int, launchType:String, campaignID:String): NetworkCall<ResponseBody>

    fun fetchTranslation(appId: String): NetworkCall<ResponseBody>

    fun getMultiCurrency(): NetworkCall<ResponseBody>

    companion object HomeRepositoryFactory : RepositoryFactory<HomeRepository>() {
        // Only args[0] is read, and it must be a HomeApi. A wrong type fails the require, and an
        // empty args array fails on indexing. Both are caught and rethrown as a RuntimeException
        // that carries only the original message text.
        override fun create(vararg args: Any): HomeRepository {
            return try {
                require(args[0] is HomeApi) { "args[1] must be a HomeRepository" }
                @Suppress("UNCHECKED_CAST") val api = args[0] as HomeApi
                HomeRepositoryImpl(api)
            } catch (e: Exception) {
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
