/*
 * Builds product-related NetworkCalls on Dispatchers.IO for background work, with Dispatchers.Main
 * as the second dispatcher. Paged product fetching is delegated to ProductListFetchTask, which
 * reads the public productListApi through this instance. The other three calls are anonymous
 * NetworkCalls that each issue one request and add AppConstants.APP_ID themselves.
 */
package app.repository

import app.home.NetworkCall
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.model.request.PostRequest
import request.SubscribeProductRequest
import com.qualaro.robin.kotlin.data.model.response.ErrorResponse
import com.qualaro.robin.kotlin.data.network.ProductListApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

/**
 * Implementation of the [ProductListRepository] interface.
 */
class ProductListRepositoryImpl(val productListApi: ProductListApi) : ProductListRepository {

    /**
     * Here appId comes from the caller, whereas the other three methods use AppConstants.APP_ID.
     */
    override fun getProductList(appId: String, pageNo: Int, request: PostRequest): NetworkCall<ResponseBody> {
        return ProductListFetchTask(request, this, appId, pageNo, Dispatchers.IO, Dispatchers.Main)
    }

    override fun subscribeProduct(keyword: String, email: String): NetworkCall<ErrorResponse> {
        return object : NetworkCall<ErrorResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun executeOnBackground(): ErrorResponse {
                // keyword and email are packed into a SubscribeProductRequest body, and the
                // literal "subscribe" is sent with APP_ID on every call. The reply is parsed as an
                // ErrorResponse.
                val list = productListApi.subscribeProductAsync(SubscribeProductRequest(keyword, email), AppConstants.APP_ID, "subscribe")
                return list.await()
            }
        }
    }

    override fun getCollectionUrl(collectionId: String): NetworkCall<ResponseBody> {

        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun executeOnBackground(): ResponseBody {
                val list = productListApi.getCollectionUrlAsync(AppConstants.APP_ID, collectionId)
                return list.await()
            }
        }
    }

    override fun getVariantBottomProduct(productId: String): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun executeOnBackground(): ResponseBody {
                val productList = productListApi.getShopifyProductForVariantBottomAsync(AppConstants.APP_ID, productId)
                return productList.await()
            }
        }
    }
}
