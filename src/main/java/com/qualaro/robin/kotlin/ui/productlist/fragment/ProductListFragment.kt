/*
 * Shows a two-column paged grid of products for a collection, vendor, search string or handle
 * taken from the host activity's intent. onViewCreated first builds the view model and adapter,
 * then reads page config, then reads the arguments; reading the arguments wires the sort/filter
 * bar, share and home buttons and ends by calling fetchProducts. fetchProducts picks a query from
 * the fields read, asks the view model to load posts, and submits the observed paged list to the
 * adapter. A sort choice or a filter result rewrites sortBy or filterParams and calls
 * fetchProducts again. A product tap opens the detail screen after the product is fetched, and
 * further taps are ignored for one second.
 */
package com.qualaro.robin.kotlin.ui.productlist.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager

import app.zenravan.ActivityNavigator
import app.zenravan.TranslationUtils
import app.zenravan.UiUtils

import com.foodwalas.R
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.Product
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.FilterActivity
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.activity.SearchActivity
import com.qualaro.robin.kotlin.ui.productlist.activity.ProductListActivity

import analytics.CleverTapTracker

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

import databinding.FragmentProductListBinding

import decoration.GridLineDecoration

import delegates.BasicItemDelegate
import delegates.ContextItemDelegate
import app.product.ui.ProductListAdapter
import delegates.ProductListAdapterHelper

import com.hannesdorfmann.adapterdelegates4.paging.PagedListDelegationAdapter

import factory.ViewModelFactory

import app.home.AppUtils
import app.home.ColorUtils2

import search.PostItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import leaflet.LeafletPrefs

import listeners.AnalyticsCallback

import com.qualaro.robin.kotlin.data.model.request.PostRequest

import com.qualaro.robin.kotlin.data.model.request.ApiType as QueryType


import app.viewmodel.PostListViewModel
import com.qualaro.robin.kotlin.integration.backinstock.VariantsBottomSheetFragment

/**
 * Implements AnalyticsCallback by handing each analytics map to ActivityNavigator.navigate with
 * the host activity.
 */
class ProductListFragment : Fragment(), AnalyticsCallback {
    /**
     * Assigned in onCreateView; every helper below reads it, so none of them may run before the
     * view exists.
     */
    lateinit var binding: FragmentProductListBinding
    /**
     * Assigned in setupRecyclerView, which must run before readArguments, because readArguments
     * ends in fetchProducts.
     */
    lateinit var viewModel: PostListViewModel
    /**
     * Stays null if setupRecyclerView found no context; callers use safe calls, so they then do
     * nothing.
     */
    var adapter: PagedListDelegationAdapter<PostItem>? = null
        private set

    /**
     * Of this field, vendor, searchString and collectionId, resolveQueryType uses the first
     * non-null one in the order collectionId, vendor, searchString, handle.
     */
    private var handle: String? = null
    private var vendor: String? = null
    private var name: String? = null
    private var imageUrl: String? = null
    private var rootValue: String? = null
    /**
     * Compared with "HomeActivity" to hide the home button when the list was opened from the home
     * screen.
     */
    private var sourceClassName: String = AppConstants.EMPTY_STRING

    /**
     * A non-empty value lets a "toolbarTitle" extra override the title, and "SearchActivity" (any
     * case) turns on the saved-search view.
     */
    private var source: String = AppConstants.EMPTY_STRING
    /**
     * Starts from the config's sort default, may be replaced by the "sortParam" extra, and later
     * by the chosen sort alias.
     */
    private var sortBy: String = AppConstants.EMPTY_STRING
    private var searchString: String? = null
    private var collectionId: String? = null
    /**
     * Filled from the intent, then replaced by any non-empty title reported by the load callback.
     */
    var toolbarTitle: String? = null
    /**
     * Filter string returned by FilterActivity; null and "{}" both reach the request as an empty
     * string.
     */
    private var filterParams: String? = null

    /**
     * Written only by resolveQueryType; also read by the saved-search alert and the sub-category
     * header.
     */
    private var query: String? = null

    /**
     * Read from page config in readPageConfig; setupSearchButton hides the search button when it
     * is true.
     */
    private var hideSearchIcon = false

    private var showTitle = true
    private var showHeader = true
    /**
     * Cleared by onProductClicked for 1000 ms; while false, product taps from the list are
     * dropped.
     */
    private var refreshAllowed = true

    /**
     * Registered as a property initializer so it exists before the fragment is created, as the
     * Activity Result API requires.
     */
    private val filterLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only an OK result is handled; a cancelled filter screen keeps the current filter
                // and does not refetch.
                val data = result.data
                filterParams = data?.getStringExtra("filter")
                // An empty JSON object means no filter, so it is stored as an empty string rather
                // than sent as "{}".
                if (filterParams == "{}") {
                    filterParams = AppConstants.EMPTY_STRING
                }
                // Reloads with the new filter and the current sort.
                fetchProducts()
            }
        }

    /**
     * Uses equality for both identity and contents, so an item that changed in any way is treated
     * as removed and reinserted rather than updated in place.
     */
    private val diffCallback =
        object : DiffUtil.ItemCallback<PostItem>() {
            override fun areItemsTheSame(oldItem: PostItem, newItem: PostItem): Boolean = oldItem == newItem

            override fun areContentsTheSame(oldItem: PostItem, newItem: PostItem): Boolean = oldItem == newItem
        }

    /**
     * Copies the first non-null source into query and returns its type. For example, a
     * "categoryString" extra sets both searchString and collectionId, so the result is
     * BY_COLLECTION_ID and query is the collection id. An empty string still counts as set. With
     * no source the result is BY_HANDLE and query keeps its old value, which is null on the first
     * call.
     */
    private fun resolveQueryType(): QueryType {
        collectionId?.let {
            query = it
            return QueryType.BY_COLLECTION_ID
        }
        vendor?.let {
            query = it
            return QueryType.BY_VENDOR
        }
        searchString?.let {
            query = it
            return QueryType.BY_SEARCH_STRING
        }
        handle?.let {
            query = it
            return QueryType.BY_HANDLE
        }
        return QueryType.BY_HANDLE
    }

    /**
     * Acts only when the config flag is on and the host is a ProductListActivity; the button opens
     * HomeActivity with CLEAR_TOP.
     */
    private fun setupHomeIcon() {
        if (AppConfig.homeIconInSearchResultsPagesEnabled) {
            (activity as? ProductListActivity)?.apply {
                if (this@ProductListFragment.sourceClassName != "HomeActivity") {
                    this@ProductListFragment.binding.homeButton.visibility = View.VISIBLE
                } else {
                    this@ProductListFragment.binding.homeButton.visibility = View.GONE
                }

                this@ProductListFragment.binding.homeButton.setOnClickListener {
                    val homeIntent = Intent(activity, HomeActivity::class.java)
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    this@ProductListFragment.startActivity(homeIntent)
                }
            }
        }
    }

    /**
     * Returns at once if the fragment is detached. When online, it assigns a device id if none is
     * stored and otherwise applies price testing; when offline it shows the no-internet dialog.
     */
    private fun checkPriceTesting() {
        val context = activity ?: return
        if (AppConfig.isPriceTestingEnabled) {
            if (UiUtils.isNetworkConnected(context)) {
                val userGroup = LeafletPrefs.getLeafletDeviceId(context)
                if (userGroup.isEmpty()) {
                    LeafletPrefs.assignLeafletDeviceId(context)
                } else {
                    LeafletPrefs.applyPriceTesting(context)
                }
            } else {
                UiUtils.showNoInternetDialog(context, null, AppConstants.EMPTY_STRING)
            }
        }
    }

    /**
     * Receives the noResult flag from the load callback. On an empty result the view expands to
     * fill the screen with no background; otherwise it wraps its content with 8 dp margins on
     * every side.
     */
    private fun setupSavedSearch(empty: Boolean) {
        if (AppConfig.savedSearchNotifEnabled && source.equals("SearchActivity", true)) {
            binding.savedSearchView.visibility = View.VISIBLE
            binding.savedSearchView.setExpanded(empty)
            if (empty) {
                binding.savedSearchView.setBackgroundResource(0)
                binding.savedSearchView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val margin = UiUtils.dpToPx(8.0)
                lp.setMargins(margin, margin, margin, margin)
                binding.savedSearchView.layoutParams = lp
            }

            // A logged-in user gets a keyword alert for the current query sent to their email; a
            // guest gets a prompt to log in.
            binding.savedSearchView.setNotifyClickListener {
                if (UserSession.getCurrentUser() != null) {
                    query?.let {
                        context?.let { context ->
                            viewModel.sendKeywordAlert(context, it, UserSession.getCurrentUser().email)
                        }
                    }
                } else {
                    UiUtils.showToast(context, TranslationUtils.fetchTranslation("pls_register_or_login", getString(R.string.pls_register_or_login)))
                }
            }
        } else {
            binding.savedSearchView.visibility = View.GONE
        }
    }

    /**
     * The follow callback stores the collection path in the local collectionUrl, which the share
     * click lambda captures and reads when tapped.
     */
    private fun setupShare() {
        if (AppConfig.shareCollectionEnabled) {
            var collectionUrl = AppConstants.EMPTY_STRING

            collectionId?.let { id ->
                viewModel.followCollection(
                    id,
                    { url: String -> collectionUrl = url },
                    { },
                )
            }

            // Share and search buttons are shown one at a time: share appears when the collection
            // id or handle is non-empty.
            val showShare = (collectionId != null && collectionId!!.isNotEmpty()) ||
                handle?.let { it.isNotEmpty() } == true

            if (showShare) {
                (activity as ProductListActivity).binding.shareButton.visibility = View.VISIBLE
                (activity as ProductListActivity).binding.searchButton.visibility = View.GONE
            } else {
                (activity as ProductListActivity).binding.shareButton.visibility = View.GONE
                (activity as ProductListActivity).binding.searchButton.visibility = View.VISIBLE
            }

            (activity as ProductListActivity).binding.shareButton.setOnClickListener {
                // A non-null collection id wins over a handle, even if it is empty; a handle
                // "sale" gives STORE_URL followed by "/collections/sale".
                val shareUrl = when {
                    collectionId != null -> AppConstants.STORE_URL + collectionUrl
                    handle != null -> "${AppConstants.STORE_URL}/collections/$handle"
                    else -> null
                }

                shareUrl?.let {
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, it)
                    }

                    startActivity(Intent.createChooser(sendIntent, "Share via"))
                }
            }
        }
    }

    /**
     * Pairs start/stop with visibility; any exception is printed and ignored so that the load
     * callback carries on.
     */
    private fun toggleShimmer(show: Boolean) {
        try {
            if (show) {
                binding.shimmerLayout.visibility = View.VISIBLE
                binding.shimmerLayout.startShimmer()
            } else {
                binding.shimmerLayout.stopShimmer()
                binding.shimmerLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The bar is shown only when the config flag is on and the caller asks for it; a result with
     * no products hides it.
     */
    private fun toggleSortFilter(visible: Boolean) {
        if (AppConfig.sortFilterEnabled && visible) {
            binding.sortFilterView.updateFilterVisibility()
            binding.sortFilterView.visibility = View.VISIBLE
        } else {
            binding.sortFilterView.visibility = View.GONE
        }
    }

    /**
     * Only reached from the extras branch of readArguments. The click listener is set even when
     * hideSearchIcon has hidden the button.
     */
    private fun setupSearchButton() {
        val b = (activity as ProductListActivity).binding.searchButton

        if (hideSearchIcon) {
            b.visibility = View.GONE
        }
        b.setOnClickListener {
            val searchIntent = Intent(activity, SearchActivity::class.java)
            searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(searchIntent)
        }
    }

    /**
     * The sort default comes from the addon config's "sort.default", and a malformed config only
     * prints the error. A launch URI takes precedence over extras. Within the URI, "q" means a
     * search, "name" makes "id" both the collection and search string, and otherwise the "handle"
     * extra is used.
     */
    private fun readArguments() {
        try {
            if (AppConfig.addonConfigJson.has("sort") &&
                AppConfig.addonConfigJson.getJSONObject("sort").has("default")
            ) {
                sortBy = AppConfig.addonConfigJson.getJSONObject("sort").getString("default")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The argument checks below need the host activity's intent; without one nothing is read
        // or fetched.
        if (activity?.intent != null) {
            val intent = requireActivity().intent
            val data = intent.data

            if (intent.hasExtra("source")) {
                source = intent.getStringExtra("source") ?: AppConstants.EMPTY_STRING
            }

            if (intent.hasExtra("sortParam")) {
                sortBy = intent.getStringExtra("sortParam") ?: AppConstants.EMPTY_STRING
            }

            if (intent.hasExtra("sourceClassName")) {
                sourceClassName = intent.getStringExtra("sourceClassName") ?: AppConstants.EMPTY_STRING
            }

            try {
                if (data != null) {
                    val intentId = data.getQueryParameter("id")
                    name = data.getQueryParameter("name")
                    // For example, ?q=shoes gives a BY_SEARCH_STRING query "shoes", and
                    // ?id=12&name=Sale gives a BY_COLLECTION_ID query "12" titled "Sale".
                    if (data.getQueryParameter("q") != null) {
                        searchString = data.getQueryParameter("q")
                        toolbarTitle = searchString
                    } else {
                        if (name != null) {
                            searchString = intentId
                            collectionId = intentId
                            toolbarTitle = name
                        } else {
                            if (intent.hasExtra("handle")) {
                                handle = intent.getStringExtra("handle")
                                toolbarTitle = handle
                            }
                        }
                    }
                } else {
                    // Only the first matching extra in this chain is read, in the order keyword,
                    // categoryString, handle, vendor, image_url.
                    if (intent.hasExtra("keyword")) {
                        val keyword = intent.getStringExtra("keyword")
                        searchString = keyword
                        // The search event is sent only when both CleverTap flags are on and the
                        // keyword is non-null.
                        if (AppConstants.IS_CLEVERTAP_ENABLED && AppConfig.cleverTapEnabled && keyword != null) {
                            CleverTapTracker.trackEvent(context, CleverTapTracker.searchEventName(), keyword)
                        }
                    } else if (intent.hasExtra("categoryString")) {
                        searchString = intent.getStringExtra("categoryString")
                        collectionId = intent.getStringExtra("categoryId")
                    } else if (intent.hasExtra("handle")) {
                        handle = intent.getStringExtra("handle")
                        toolbarTitle = handle
                        if (intent.hasExtra("rootValue")) {
                            rootValue = intent.getStringExtra("rootValue")
                        }
                    } else if (intent.hasExtra("vendor")) {
                        vendor = intent.getStringExtra("vendor")
                    } else if (intent.hasExtra("image_url")) {
                        imageUrl = intent.getStringExtra("image_url")
                    }

                    // The caller's title is used only when a source is set and the title is
                    // non-empty.
                    if (source.isNotEmpty() && intent.hasExtra("toolbarTitle")) {
                        val title = intent.getStringExtra("toolbarTitle")
                        if (!title.isNullOrEmpty()) {
                            toolbarTitle = title
                        }
                    }

                    if (toolbarTitle == null) toolbarTitle = AppConstants.EMPTY_STRING

                    // The toolbar starts with an empty title; fetchProducts sets the real one once
                    // loading finishes.
                    UiUtils.setupToolbar(activity as AppCompatActivity?, AppConstants.EMPTY_STRING)
                    setupSearchButton()
                }

                // Runs after the fields above are set, since sort options depend on collectionId
                // and handle; fetchProducts comes last so the request sees the final state.
                setupSortFilter()

                setupShare()
                setupHomeIcon()

                checkPriceTesting()
                fetchProducts()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The view model is scoped to this fragment through ViewModelFactory; the adapter and grid are
     * built only when a context is available.
     */
    private fun setupRecyclerView() {
        viewModel = ViewModelProvider(this, ViewModelFactory()).get(PostListViewModel::class.java)

        context?.run {
            // The product delegate gets two callbacks: a tap, gated by refreshAllowed, and one
            // that opens the variants bottom sheet for the post.
            val builder = AdapterDelegatesManager<List<PostItem>>()
                .addDelegate(
                    ProductListAdapter({ post ->
                        if (refreshAllowed) {
                            onProductClicked(post)
                        }
                    }) { post -> activity?.let { VariantsBottomSheetFragment(post, it, it).show(parentFragmentManager, "variants") } },
                )
                .addDelegate(ProductListAdapterHelper.create(this))
                .addDelegate(BasicItemDelegate.create())
                .addDelegate(ContextItemDelegate.create(this))

            adapter = PagedListDelegationAdapter(builder, diffCallback)

            // Two columns: view type 0 takes one column, so products sit side by side, while every
            // other view type spans both.
            val layoutManager = GridLayoutManager(context, 2)
            layoutManager.spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return when (adapter?.getItemViewType(position)) {
                            0 -> 1
                            else -> 2
                        }
                    }
                }

            binding.productRecyclerView.apply {
                this.layoutManager = layoutManager
                this.adapter = this@ProductListFragment.adapter
            }

            // Grid lines
            val pt = AppConstants.DEFAULT_PAGES_JSON
            // Grid lines are added only when the search-results page config asks for them and
            // gives a valid colour; the decoration is built with the value 1 and that colour.
            if (pt != null && pt.has("search-results-page")) {
                pt.getJSONObject("search-results-page").optJSONObject("config")?.let {
                    if (it.optBoolean("show_gridlines")) {
                        val color = it.optString("gridlines_color")
                        if (color.isNotEmpty() && ColorUtils2.isValidColor(color)) {
                            binding.productRecyclerView.addItemDecoration(GridLineDecoration(1, Color.parseColor(color)))
                        }
                    }
                }
            }
        }
    }

    /**
     * Applying filters opens FilterActivity with the search string, and its result comes back
     * through filterLauncher. Choosing a sort stores its alias and reloads.
     */
    private fun setupSortFilter() {
        if (AppConfig.sortFilterEnabled) {
            binding.sortFilterView.setSortOptions(collectionId, handle)
            binding.sortFilterView.setApplyListener {
                val intent = Intent(activity, FilterActivity::class.java)
                intent.putExtra("keyword", searchString)
                filterLauncher.launch(intent)
            }
            binding.sortFilterView.updateFilterVisibility()
            binding.sortFilterView.setOnSortSelected {
                sortBy = it.alias
                fetchProducts()
            }
        }
    }

    /**
     * Must run before readArguments so that hideSearchIcon is known when the search button is set
     * up. It also writes the global AppConfig.hideOutOfStockProducts, which defaults to true when
     * the key is missing.
     */
    private fun readPageConfig() {
        val spt = AppConstants.DEFAULT_PAGES_JSON.optJSONObject("search-results-page")
        spt?.let {
            val config = it.optJSONObject("config")
            config?.run {
                hideSearchIcon = optBoolean("hideSearchIcon", false)
                AppConfig.hideOutOfStockProducts = config.optBoolean("hideOutOfStock", true)
            }
        }
    }

    /**
     * Shows the shimmer, resolves the query, and does nothing more when no query source was set.
     */
    fun fetchProducts() {
        toggleShimmer(true)
        val queryType = resolveQueryType()

        query?.let {
            viewModel.loadPosts(
                PostRequest(
                    requstString = it,
                    apiType = queryType,
                    sort = sortBy,
                    filter = filterParams ?: AppConstants.EMPTY_STRING,
                    rootValue = rootValue ?: AppConstants.EMPTY_STRING,
                ),
            ) { loading, loadingMore, noResult, title ->
                if (!loading) {
                    // Once loading ends, an empty result expands the saved-search view and hides
                    // sort/filter, and any other result shows the bar and loads sub-categories for
                    // the query.
                    setupSavedSearch(noResult)
                    if (noResult) {
                        toggleSortFilter(false)
                    } else {
                        toggleSortFilter(true)

                        activity?.let {
                            binding.headerView.setSubCategories(it, query)
                        }
                    }
                    toggleShimmer(false)
                    // An empty title from the load keeps the title the fragment already has.
                    if (title.isNotEmpty()) {
                        toolbarTitle = title
                    }

                    UiUtils.setToolbarTitle(activity as AppCompatActivity?, toolbarTitle)
                }
                // Runs on every callback, so the footer spinner follows loadingMore even while
                // loading is true.
                toggleProgress(loadingMore)
            }

            // Observes through viewLifecycleOwner, so the observer is removed when the view is
            // destroyed; submitList diffs pages with diffCallback.
            lifecycleScope.launch {
                viewModel.getPosts().observe(viewLifecycleOwner) { list ->
                    adapter?.submitList(list)
                }
            }
        }
    }

    fun toggleProgress(visible: Boolean) {
        binding.loadMoreProgress.setLoading(visible)
        if (visible) binding.loadMoreProgress.visibility = View.VISIBLE else binding.loadMoreProgress.visibility = View.GONE
    }

    /**
     * Tapping again within one second is ignored because refreshAllowed is reset on the main
     * looper after 1000 ms. The loader shows until fetchProduct answers: success opens the detail
     * screen with the source "Product List" and the current title, and failure shows the generic
     * error toast.
     */
    fun onProductClicked(product: Product) {
        refreshAllowed = false
        binding.productLoader.visibility = View.VISIBLE

        Handler(Looper.getMainLooper()).postDelayed({
            refreshAllowed = true
        }, 1000)

        viewModel.fetchProduct(
            product.productID,
            {
                binding.productLoader.visibility = View.GONE
                activity?.let { ActivityNavigator.openProductDetail(it, product, "Product List", toolbarTitle.orEmpty()) }
            },
            { error ->
                binding.productLoader.visibility = View.GONE
                UiUtils.showToast(
                    context,
                    resources.getString(R.string.generic_error_message),
                )
            },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflates without the container, so the root is not attached here; the fragment manager
        // adds it.
        binding = FragmentProductListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row on the main thread each time the fragment resumes, then refreshes the
        // cart badge.
        CoroutineScope(Dispatchers.Main).launch {
            adapter?.notifyDataSetChanged()
        }
        UiUtils.updateCartBadge(context, activity)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first: it assigns viewModel, which readArguments reaches through
        // fetchProducts, and an unassigned lateinit would throw.
        setupRecyclerView()
        readPageConfig() // hideSearchIcon must be read before readArguments sets up the search button
        readArguments()
        // A collection's page tells the store's Zenravan tracker that the collection (by its name) was viewed.
        collectionId?.let { app.zenravan.AnalyticsTracker.zenravan?.trackCollectionViewed(org.json.JSONObject().put("title", searchString ?: toolbarTitle)) }
    }

    /**
     * Navigation target and extras come from the map; nothing is sent when the fragment is
     * detached.
     */
    override fun sendAnalytics(map: HashMap<String, String>) {
        activity?.let { ActivityNavigator.navigate(it, it, map) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
