/*
 * Declares the product list operations, each returning a NetworkCall. It also provides a factory
 * that builds ProductListRepositoryImpl from a single ProductListApi at index 0.
 */
package app.repository

import factory.RepositoryFactory
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.request.PostRequest
import com.qualaro.robin.kotlin.data.model.response.ErrorResponse
import com.qualaro.robin.kotlin.data.network.ProductListApi
import okhttp3.ResponseBody

/**
 * ProductListRepository repository for product list.
 */
interface ProductListRepository {

    fun getProductList(appId: String, pageNo: Int, request: PostRequest): NetworkCall<ResponseBody>

    fun subscribeProduct(keyword: String, email: String): NetworkCall<ErrorResponse>

    fun getCollectionUrl(collectionId: String): NetworkCall<ResponseBody>

    fun getVariantBottomProduct(productId: String): NetworkCall<ResponseBody>



    companion object {
        val FACTORY = Factory
    }

    object Factory : RepositoryFactory<ProductListRepository>() {

        /**
         * Unlike the other factories here, this one expects no Context. Only args[0] is checked
         * and used, so any extra arguments are ignored. An empty args list or a wrong type is
         * rethrown as a RuntimeException carrying only the message.
         */
        override fun create(vararg args: Any): ProductListRepository {
            return try {
                if (args[0] !is ProductListApi) {
                    throw IllegalArgumentException("args[1] must be a ProductListRepository")
                }
                ProductListRepositoryImpl(args[0] as ProductListApi)
            } catch (exception: Exception) {
                throw RuntimeException(exception.message.toString())
            }
        }
    }
}
