/*
 * Three list tabs for the analytics screen share one base. It makes a bare RecyclerView as each
 * tab's view and holds an AnalyticsViewModel taken from the activity. The event and product tabs
 * each call fetchAppAnalytics and show one part of the result. The push tab pages through
 * fetchPushNotificationAnalytics as the list reaches its end.
 */
package com.qualaro.robin.kotlin.ui.appanalytics.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ui.EventAnalyticsAdapter
import app.analytics.ui.ProductAnalyticsAdapter
import app.analytics.ui.PushNotificationAnalyticsAdapter
import app.viewmodel.AnalyticsViewModel
import app.zenravan.UiUtils
import com.qualaro.model.AppConstants
import factory.ViewModelFactory

/** A tab of the analytics screen: one list, filled from the app's analytics. */
abstract class AnalyticsListFragment : Fragment() {
    /**
     * Scoped to the host activity, not the fragment: all three tabs get one model instance, made
     * by the factory on first use.
     */
    protected val viewModel: AnalyticsViewModel by activityViewModels { ViewModelFactory(requireContext()) }
    protected lateinit var list: RecyclerView

    /**
     * list is set here, before onViewCreated, where the subclasses fill it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context) }.also { list = it }

    protected fun showError(error: Throwable) = UiUtils.showToast(requireContext(), error.message.toString())
}

/** The events the app reported, with their counts. */
class EventAnalyticsFragmentKt : AnalyticsListFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The events are copied into a new ArrayList for the adapter, and a failure shows its
        // message as a toast.
        viewModel.fetchAppAnalytics(AppConstants.APP_ID, { list.adapter = EventAnalyticsAdapter(requireContext(), ArrayList(it.events)) }, ::showError)
    }
}

/** The products the app's events were about, with their counts. */
class ProductAnalyticsFragmentKt : AnalyticsListFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.fetchAppAnalytics(AppConstants.APP_ID, { list.adapter = ProductAnalyticsAdapter(ArrayList(it.products), requireContext()) }, ::showError)
    }
}

/** The push notifications the store sent, a page at a time: the next page loads at the list's end. */
class PushNotificationAnalyticsFragmentKt : AnalyticsListFragment() {
    /**
     * The last page loaded; it is 0 before any load, so the first request asks for page 1, the
     * next for page 2.
     */
    private var page = 0
    private var hasNextPage = true
    /**
     * True while a request is out. loadNextPage returns early then, so repeated scroll callbacks
     * at the end start only one request.
     */
    private var loading = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reset with each new view: the fragment can outlive its view, and the new adapter starts
        // empty, so paging starts again at page 1.
        page = 0
        hasNextPage = true
        loading = false
        val adapter = PushNotificationAnalyticsAdapter(requireContext())
        list.adapter = adapter
        fun loadNextPage() {
            if (loading || !hasNextPage) return
            loading = true
            viewModel.fetchPushNotificationAnalytics(AppConstants.APP_ID, (page + 1).toString(), {
                loading = false
                // page moves only on success, so after a failure the next scroll to the end asks
                // for the same page again.
                page++
                hasNextPage = it.hasNextPage
                val from = adapter.items.size
                adapter.items.addAll(it.notifications)
                // New rows go after the old ones: with 20 shown and 10 received, rows 20 to 29 are
                // announced.
                adapter.notifyItemRangeInserted(from, it.notifications.size)
            }, { loading = false; showError(it) })
        }
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list can't move further down.
                if (!recyclerView.canScrollVertically(1)) loadNextPage()
            }
        })
        loadNextPage()
    }
}
