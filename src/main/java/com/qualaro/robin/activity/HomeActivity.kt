/*
 * Builds the home screen from the store's home page widgets and keeps it in step with the cart.
 * onCreate registers the screen and its bottom navigation in static companion fields for other
 * code to reach, and wires the toolbar, tabs and cart button. It feeds a diffing list the rows
 * from HomeWidgetParser, each drawn by the first delegate that claims it. Adding from a product
 * card, or returning to the screen, refreshes the badge and rebinds the checkout header rows.
 */
package com.qualaro.robin.activity

import android.content.Intent
import com.qualaro.model.AppConfig
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.ui.login.activity.LoginActivityKt
import com.qualaro.robin.kotlin.ui.rewards.activity.GrowaveRewardsActivity
import com.qualaro.robin.kotlin.ui.rewards.activity.RewardsActivityKt
import app.home.AppSettings
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.AdapterItem
import app.addon.adapters.BannerAdapterDelegate
import app.addon.adapters.BannerDelegate2
import app.addon.adapters.CheckoutAdapterDelegate
import app.addon.adapters.HorizontalListAdapterDelegate
import app.addon.adapters.ListWidgetDelegate
import app.addon.adapters.SliderDelegate
import app.addon.adapters.VideoBannerDelegate
import app.addon.adapters.createBannerDelegate
import app.addon.adapters.createCategoryAdapter
import app.addon.adapters.createCategoryDelegate
import app.addon.adapters.createHtmlAdapter
import app.addon.adapters.createProductAdapter
import app.addon.adapters.createProductDelegate
import app.addon.adapters.createReplayDelegate
import app.home.HomeWidgetParser
import app.home.diffCallback
import app.home.setViewVisible
import app.zenravan.ActivityNavigator
import app.zenravan.UiUtils
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.qualaro.model.HomePage
import com.foodwalas.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.qualaro.model.AppConstants

/**
 * The home screen: the store's toolbar, its home page list and the bottom navigation with the cart.
 */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Held statically until onDestroy clears it, so other screens can reach the live home
        // screen.
        activeInstance = this
        // A launch's home screen counts the launch for the rate-the-app prompt (it asks from the second on).
        if (intent.getBooleanExtra("launch", false)) app.home.RatingDialog().promptRating(true, this)
        currentPageName = "home"
        UiUtils.setupSimpleToolbar(this, AppConstants.APP_NAME)
        UiUtils.setupSearchButton(this, this)
        // Only with several locations does tapping the title open the location picker.
        if (AppConstants.MULTIPLE_GEO_LOCATION_ENABLED) {
            findViewById<View>(R.id.text_view_toolbar_title).setOnClickListener { startActivity(Intent(this, GeoLocationActivity::class.java)) }
        }
        findViewById<View>(R.id.cartButton).setOnClickListener { openCart() }
        val navigation = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        bottomNavigation = navigation
        cartMenuItemId = R.id.nav_cart
        // The listener's result selects the tab only for home; the cart and account tabs open
        // screens and leave home selected.
        navigation.setOnNavigationItemSelectedListener { item ->
            if (item.itemId == R.id.nav_cart) openCart()
            // A signed-in customer of a store with a rewards program (Flits or Rewardify, or Growave's)
            // finds the rewards in the account tab; otherwise the tab holds the login screen, or the
            // account once signed in.
            val growave = app.home.AppUtils.addonEnabled(AppSettings.IntegrationType.GROWAVE.value, AppSettings.IntegrationType.REWARDS.value)
            // Checked in this order, so the first two rewards flags win over the add-on when both
            // hold.
            if (item.itemId == R.id.nav_account && UserSession.getCurrentUser() != null && (AppConfig.flitsEnabled || AppConfig.rewardifyFlagEnabled)) {
                startActivity(Intent(this, RewardsActivityKt::class.java))
            } else if (item.itemId == R.id.nav_account && UserSession.getCurrentUser() != null && growave) {
                startActivity(Intent(this, GrowaveRewardsActivity::class.java))
            } else if (item.itemId == R.id.nav_account) {
                // Signed-out customers, and signed-in ones with no rewards program, get the login
                // screen tagged with the bottom-bar source.
                startActivity(Intent(this, LoginActivityKt::class.java).putExtra("source", AppConstants.BOTTOM_BAR_MY_ACCOUNT))
            }
            item.itemId == R.id.nav_home
        }
        // Delegates are asked in the order they are added; a row that none claims falls to
        // HiddenRow.
        val delegates = AdapterDelegatesManager<List<AdapterItem>>()
            .addDelegate(SliderDelegate.create(this))
            .addDelegate(BannerAdapterDelegate.createDelegate(this, this))
            .addDelegate(HorizontalListAdapterDelegate.createDelegate(this, this))
            .addDelegate(BannerDelegate2.create())
            .addDelegate(ListWidgetDelegate.create(this) { ActivityNavigator.openDynamicObject(this, this, it, "List") })
            .addDelegate(createBannerDelegate(this, this))
            .addDelegate(createCategoryDelegate(this))
            .addDelegate(createCategoryAdapter(this))
            .addDelegate(createHtmlAdapter(this))
            .addDelegate(createReplayDelegate(this, this))
            .addDelegate(CheckoutAdapterDelegate.createDelegate(this, true))
            .addDelegate(VideoBannerDelegate.create(this, this))
            .addDelegate(createProductAdapter(this) { product, _ -> addToCart(product) })
            .addDelegate(createProductDelegate(this) { product, _ -> addToCart(product) })
            .setFallbackDelegate(HiddenRow)
        val list = findViewById<RecyclerView>(R.id.homeRecyclerView)
        list.layoutManager = LinearLayoutManager(this)
        // Items are set through the differ, and the adapter is kept in homeList for showCart.
        list.adapter = AsyncListDifferDelegationAdapter(diffCallback, delegates).apply {
            items = HomeWidgetParser.buildHomeWidgets(this@HomeActivity, HomePage)
        }.also { homeList = it }
    }

    /**
     * Assigned in onCreate; showCart runs from onResume, which comes after it.
     */
    private lateinit var homeList: AsyncListDifferDelegationAdapter<AdapterItem>

    /** The badges, and the checkout header rows bound again, show what the cart holds now. */
    private fun showCart() {
        UiUtils.updateCartBadge(this, this)
        // Only HeaderItem rows are rebound, one notify each; other rows keep their views.
        homeList.items?.forEachIndexed { position, item -> if (item is homewidget.HeaderItem) homeList.notifyItemChanged(position) }
    }

    /** A row whose widget has no view in the app takes no space. */
    private object HiddenRow : AdapterDelegate<List<AdapterItem>>() {
        /**
         * Claims every row, so it only serves as the fallback.
         */
        override fun isForViewType(items: List<AdapterItem>, position: Int) = true

        /**
         * An empty plain View is enough, since it is hidden at bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(View(parent.context)) {}

        override fun onBindViewHolder(items: List<AdapterItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) =
            holder.itemView.setViewVisible(false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return, so changes made in the cart or elsewhere show.
        showCart()
    }

    override fun onDestroy() {
        // Cleared only if it still points here, so a newer home screen's registration survives
        // this one's destroy.
        if (activeInstance === this) activeInstance = null
        super.onDestroy()
    }

    /** A product card's add-to-cart: one more of the product in the local cart. */
    private fun addToCart(product: com.qualaro.model.Product) {
        val helper = storage.DatabaseHelper(this)
        // The cart line is found by name, so products with the same name share one count.
        val inCart = storage.CacheCleaner.getProducts(helper, "").firstOrNull { it.name == product.name }
        // One more than in the cart: 2 in the cart becomes 3, none becomes 1.
        product.quantity = (inCart?.quantity ?: 0) + 1
        UiUtils.updateCartRecord(true, helper, product, this)
        // Closed once the cart record is written.
        helper.close()
        app.zenravan.AnalyticsTracker.trackCartAdd(product)
        showCart()
    }

    private fun openCart() = startActivity(Intent(this, CartActivity::class.java))

    /** Back first closes the store's live chat window when it shows. */
    @Deprecated("Back closes the chat window first.")
    override fun onBackPressed() {
        // The normal back runs only when showLiveChat returns false.
        if (!app.engagement.ChatWidget.showLiveChat()) super.onBackPressed()
    }

    companion object {
        @JvmField
        var activeInstance: HomeActivity? = null

        @JvmField
        var bottomNavigation: ViewGroup? = null

        @JvmField
        var cartMenuItemId: Int = -1

        @JvmField
        var currentPageName: String = ""

        @JvmField
        var checkoutWidget: View? = null
    }
}
