package app.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class InfiniteScrollListener constructor(
    private val layoutManager: LinearLayoutManager,
    private val onLoadMore: (currentPage: Int, totalItemsCount: Int, view: View?) -> Unit
) : RecyclerView.OnScrollListener() {

    private val visibleThreshold = 5
    private val firstPage = 1
    private var previousItemCount = 0
    /**
     * Starts true so nothing is requested until the first batch of items arrives.
     */
    private var loading = true
    private var page = firstPage

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount

        // If the list shrank (e.g. it was reset), go back to the first page
        if (totalItemCount < previousItemCount) {
            this.page = this.firstPage
            this.previousItemCount = totalItemCount
            // An emptied list stays in loading state until items arrive again.
            if (totalItemCount == 0) {
                this.loading = true
            }
        }

        // If currently in a loading state and new data arrived, clear loading flag
        if (loading && totalItemCount > previousItemCount) {
            loading = false
            previousItemCount = totalItemCount
        }

        // If not loading and we have reached the end of the list, load more
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            // Pre-increment, so the first request passes page 2.
            onLoadMore(++page, totalItemCount, recyclerView)
            loading = true
        }
    }

}
