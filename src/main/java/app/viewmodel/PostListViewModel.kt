/*
 * Exposes a paged feed of PostItem rows, plus three single repository calls, for a post list
 * screen. loadPosts builds a LivePagedListBuilder whose factory makes a ProductListDataSource for
 * each load, and stores the resulting LiveData that getPosts returns, so loadPosts must run before
 * getPosts. The other methods fold each repository result, sending the failure branch to an error
 * callback or a toast and the success branch to a success callback or a toast.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagedList.Config
import app.zenravan.UiUtils
import app.productlist.ProductListDataSource
import app.repository.ProductListRepository
import com.foodwalas.R
import com.qualaro.model.AppConstants
import search.PostItem
import com.qualaro.robin.kotlin.data.model.request.PostRequest
import okhttp3.ResponseBody
import org.json.JSONObject

class PostListViewModel(private val repository: ProductListRepository) : ViewModel() {


    private var cursor: String = AppConstants.EMPTY_STRING
    /**
     * Assigned only by loadPosts, so calling getPosts first throws
     * UninitializedPropertyAccessException. Each loadPosts call replaces it, and observers of the
     * previous LiveData stop receiving new pages.
     */
    private lateinit var postsLiveData: LiveData<PagedList<PostItem>>
    private var progress = MutableLiveData<Boolean>()


    /**
     * The callback is nullable and is invoked with ?.invoke, so passing null silently drops every
     * progress update from the data source.
     */
    private fun buildPagedList(
        request: PostRequest, config: Config,
        onProgressBarConfig: ((
                disableSwipeToRefresh: Boolean,
                showLoader: Boolean,
                removeDefaultProgressBar: Boolean,
                urlType: String
            ) -> Unit?)?
    ): LivePagedListBuilder<Int, PostItem> {
        val dataSourceFactory: DataSource.Factory<Int, PostItem> =
            object : DataSource.Factory<Int, PostItem>() {
                // Paging calls create again after each invalidation, so every refresh gets a fresh
                // ProductListDataSource with the same request and callback.
                override fun create(): DataSource<Int, PostItem> {
                    return ProductListDataSource(repository, request) { disableSwipeToRefresh: Boolean, showLoader: Boolean, removeDefaultProgressBar: Boolean, title: String
                        ->
                        onProgressBarConfig?.invoke(disableSwipeToRefresh, showLoader, removeDefaultProgressBar, title)
                    }
                }
            }
        return LivePagedListBuilder(dataSourceFactory, config)
    }

    fun loadPosts(
        request: PostRequest,
        onProgressBarConfig: (
                disableSwipeToRefresh: Boolean,
                showLoader: Boolean,
                removeDefaultProgressBar: Boolean,
                urlType: String
            ) -> Unit?
    ) {

        // Pages hold 10 items with no placeholders. A prefetch distance of 2 requests the next
        // page once reading comes within 2 items of the loaded end, for example around item 8 of
        // the first 10.
        val config: Config = Config.Builder()
            .setPageSize(10)
            .setPrefetchDistance(2)
            .setEnablePlaceholders(false)
            .build()

        postsLiveData = buildPagedList(request, config, onProgressBarConfig).build()

    }

    fun getPosts(): LiveData<PagedList<PostItem>> {
        return postsLiveData
    }


    fun followCollection(collectionId: String, onSuccess: (String) -> Unit?, onErrorReturn:(Throwable) -> Unit?){
        repository.getCollectionUrl(collectionId).fold({
            onErrorReturn.invoke(it)
        }, {

            // string() reads the whole body in one go. A missing "url" key yields the empty
            // default instead of failing.
            val jsonObject = JSONObject(it.string())
            val url =  jsonObject.optString("url", AppConstants.EMPTY_STRING)

            onSuccess.invoke(url)

        })
    }

    fun fetchProduct(productId: String, onSuccess: (ResponseBody) -> Unit?, onErrorReturn:(Throwable) -> Unit?){
        repository.getVariantBottomProduct(productId).fold({
            onErrorReturn.invoke(it)
        }, {
            onSuccess.invoke(it)

        })
    }

    fun sendKeywordAlert(context: Context,keyword: String, email: String){
        repository.subscribeProduct(keyword,email).fold({
            // Every failure shows the same fixed message, and the Throwable itself is not shown.
            UiUtils.showToast(context, context.getString(R.string.error_while_fetching_json))
        }, {
           UiUtils.showToast(context, it.message)
        })
    }


}
