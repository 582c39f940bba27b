/*
 * A NetworkCall subclass that fetches one page of products, choosing the ProductListApi endpoint
 * from the request's apiType. It reaches the API through the repository's public productListApi
 * property. Both dispatchers are supplied by the caller, and ProductListRepositoryImpl passes IO
 * and Main.
 */
package app.repository

import app.zenravan.TranslationUtils
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.request.ApiType
import com.qualaro.robin.kotlin.data.model.request.PostRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import okhttp3.ResponseBody

class ProductListFetchTask(private val request: PostRequest, private val repository: ProductListRepositoryImpl, private val appId: String, private val pageNo: Int, backgroundContext: CoroutineDispatcher, callbackContext: MainCoroutineDispatcher) : NetworkCall<ResponseBody>(backgroundContext, callbackContext) {

    override suspend fun executeOnBackground(): ResponseBody {
        // Every branch sends the same arguments: appId, the selected language,
        // request.requstString, pageNo, sort, filter and cursor; only the endpoint changes. For
        // example, apiType BY_VENDOR with pageNo 2 calls the vendor endpoint for page 2 and
        // returns its raw body.
        return when (request.apiType) {
            ApiType.BY_COLLECTION_ID -> {
                // The language is read when the task runs, so a language change made after the
                // task is created still applies to this request.
                val productList = repository.productListApi.fetchProductsByCollectionIdAsync(appId, TranslationUtils.getselectedLanguage(), request.requstString, pageNo, request.sort, request.filter, request.cursor)
                productList.await()
            }
            ApiType.BY_SEARCH_STRING -> {
                val productList =
                    repository.productListApi.fetchProductsSearchStringAsync(appId, TranslationUtils.getselectedLanguage(), request.requstString, pageNo, request.sort, request.filter, request.cursor)
                productList.await()
            }

            ApiType.BY_VENDOR -> {
                val productList =
                    repository.productListApi.fetchProductsByVendorIdAsync(appId, TranslationUtils.getselectedLanguage(), request.requstString, pageNo, request.sort, request.filter, request.cursor)
                productList.await()
            }

            ApiType.BY_HANDLE -> {
                val productList = repository.productListApi.fetchProductsByHandleAsync(appId, TranslationUtils.getselectedLanguage(), request.requstString, pageNo, request.sort, request.filter, request.cursor)
                productList.await()
            }
            else -> {
                val productList = repository.productListApi.fetchProductsByCollectionIdAsync(appId, TranslationUtils.getselectedLanguage(), request.requstString, pageNo, request.sort, request.filter, request.cursor)
                productList.await()
            }
        }
    }

}
