/*
 * Feeds a paged list of PostItem results from the repository, keyed by page number and carrying a
 * server-returned cursor string. loadInitial asks for page 1 and loadAfter asks for the key it is
 * given. Each runs on an IO coroutine, copies the stored cursor into the shared request and
 * subscribes to the repository result. On a "success" body it saves the new cursor and passes the
 * items and next key to the paging callback. Loading state goes to an optional callback on the
 * main thread.
 */
package app.productlist

import androidx.paging.PageKeyedDataSource
import com.qualaro.robin.kotlin.data.model.request.PostRequest
import app.home.HomeWidgetParser
import app.repository.ProductListRepository
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.appMonitor as appLogger
import search.PostItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONObject

class ProductListDataSource(
    private val repository: ProductListRepository,
    val request: PostRequest,
    private val onProgressBarConfig: ((isLoaderShown: Boolean, isShimmerShown: Boolean, isError: Boolean, message: String) -> Unit)?
) : PageKeyedDataSource<Int, PostItem>() {
    /**
     * Only the most recently launched load is kept, since each load overwrites it, so invalidate
     * cancels just that one.
     */
    private var job: Job? = null
    /**
     * Starts empty and is replaced after each successful response, so every request continues from
     * the position the previous page reported.
     */
    var cursor: String = AppConstants.EMPTY_STRING

    override fun invalidate() {
        super.invalidate()
        // The safe call covers the case where no load has started yet.
        job?.cancel()
    }

    // Reports the loading state to the caller on the main thread
    private fun progressCallback(isLoaderShown: Boolean, isShimmerShown: Boolean, isError: Boolean, message: String) {
        // Uses a fresh scope rather than job, so cancelling a load in invalidate does not cancel
        // these UI updates.
        CoroutineScope(Dispatchers.Main).launch {
            onProgressBarConfig?.invoke(isLoaderShown, isShimmerShown, isError, message)
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, PostItem>) {
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                // Later pages show both loader and shimmer, while the first page shows only the
                // loader.
                progressCallback(true, true, false, "")
                request.cursor = cursor
                // params.key is the page number: key 3 with hasNextPage true yields nextKey 4, and
                // false ends paging with null.
                repository.getProductList(AppConstants.APP_ID, params.key, request).subscribe({ throwable: Throwable ->
                    progressCallback(false, false, false, "")
                    appLogger.logError(throwable, true)
                }, { body: ResponseBody ->
                    val jsonObject = JSONObject(body.string())
                    val parsed = HomeWidgetParser.parseSearchResults(jsonObject, false)
                    val postItemList: List<PostItem> = parsed.first
                    // The second value of the parsed pair is passed on as the isError argument of
                    // the progress callback.
                    val isFullProductList: Boolean = parsed.second

                    // For any other status, onResult is not called for this key and only the
                    // progress state is reset.
                    if (jsonObject.has("status") && jsonObject.getString("status") == "success") {
                        // A missing "cursor" field resets the cursor to empty.
                        this@ProductListDataSource.cursor = jsonObject.optString("cursor", AppConstants.EMPTY_STRING)

                        val nextKey =
                            if (jsonObject.optBoolean("hasNextPage", false)) params.key + 1 else null

                        callback.onResult(postItemList, nextKey)
                        progressCallback(false, false, isFullProductList, "")
                    } else{
                        progressCallback(false, false, isFullProductList, "")
                    }
                })
            } catch (e: Exception) {
                // Hides loader and shimmer before logging, so the UI does not stay in a loading
                // state.
                progressCallback(false, false, false, "")
                appLogger.logException(e, true)
            }
        }
    }

    /**
     * Paging runs forward only, so no pages are ever loaded before the first.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, PostItem>) {
        //NA
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, PostItem>) {
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                progressCallback(true, false, false, "")
                request.cursor = cursor
                repository.getProductList(AppConstants.APP_ID, 1, request).subscribe({ throwable: Throwable ->
                    progressCallback(false, false, false, "")
                    appLogger.logError(throwable, true)
                }, { body: ResponseBody ->
                    val jsonObject = JSONObject(body.string())
                    val parsed = HomeWidgetParser.parseSearchResults(jsonObject, true)
                    val postItemList: List<PostItem> = parsed.first
                    val isFullProductList: Boolean = parsed.second

                    if (jsonObject.has("status") && jsonObject.getString("status") == "success") {
                        this@ProductListDataSource.cursor = jsonObject.optString("cursor", AppConstants.EMPTY_STRING)

                        // The first page is always 1, so the next key is fixed at 2.
                        val nextKey = if (jsonObject.optBoolean("hasNextPage", false)) 2 else null

                        // The previous key is null because backward loading is not supported.
                        callback.onResult(postItemList, null, nextKey)
                        // Only the first response supplies a title, which reaches the caller as
                        // the progress message.
                        val title = jsonObject.optString("title",AppConstants.EMPTY_STRING)
                        progressCallback(false, false, isFullProductList, title)
                    } else{
                        progressCallback(false, false, isFullProductList, "")
                    }
                })
            } catch (e: Exception) {
                progressCallback(false, false, false, "")
                appLogger.logException(e, true)
            }
        }
    }
}
