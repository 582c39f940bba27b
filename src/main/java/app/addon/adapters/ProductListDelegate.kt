/*
 * Renders a ProductListItem as a titled, horizontal, auto-scrolling product carousel inside a
 * list. createProductDelegate inflates the row with the parent's inflater. It then gives each view
 * holder its own ProductWidgetAdapter on a horizontal RecyclerView and registers
 * ProductLoadObserver as the bind callback. On each bind the observer either just redraws for a
 * "Reload" payload or reads the item's widget to set the title, products and listeners. Taps go to
 * ProductClickListener, which records analytics, opens product detail and passes the tap to the
 * shared widget click handler.
 */
package app.addon.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProductSliderWidgetBinding
import app.zenravan.ActivityNavigator
import app.zenravan.UiUtils
import app.home.AppUtils
import app.home.setViewVisible
import com.qualaro.model.AddonOptionData
import com.qualaro.model.AppConstants
import com.qualaro.model.BannerConfig
import com.qualaro.model.Product
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as AdapterDelegateViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import app.analytics2.Analytics2
import tracking.ScreenName
import adapter.AdapterItem
import homewidget.ProductSliderItem as ProductListItem
import product.ProductWidgetAdapter
import org.json.JSONObject

/**
 * Matches only ProductListItem entries. The adapter and layout manager are built once per view
 * holder in block, while products and listeners are set again on every bind.
 */
fun createProductDelegate(
    activity: Activity?,
    listener: (Product, ProductWidgetAdapter) -> Unit
): AdapterDelegate<List<AdapterItem>> = adapterDelegateViewBinding<ProductListItem, AdapterItem, ProductSliderWidgetBinding>(
    ProductViewBinder,
    { item, _, _ -> item is ProductListItem },
    block = {
        val adapter = ProductWidgetAdapter().apply {
            // The subtitle starts empty; a "Reload" payload resets it to the same value.
            setSubtitle(AppConstants.EMPTY_STRING)
            setAutoScroll(true)
        }

        binding.rvSliderWidget.layoutManager =
            LinearLayoutManager(binding.rvSliderWidget.context, RecyclerView.HORIZONTAL, false)
        binding.rvSliderWidget.adapter = adapter
        bind(ProductLoadObserver(adapter, this, listener,activity))
    },
    layoutInflater = ProductInflater
)

private object ProductInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}

private object ProductViewBinder : (LayoutInflater, ViewGroup) -> ProductSliderWidgetBinding {
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ProductSliderWidgetBinding {
        return ProductSliderWidgetBinding.inflate(layoutInflater, root, false)
    }
}

private class ProductLoadObserver(
    private val adapter: ProductWidgetAdapter,
    private val delegateViewHolder: AdapterDelegateViewHolder<ProductListItem, ProductSliderWidgetBinding>,
    private val listener: (Product, ProductWidgetAdapter) -> Unit,
    private val activity: Activity?
) : (List<Any>) -> Unit {

    /**
     * When the first payload is "Reload", the subtitle is cleared and the existing adapter
     * redraws. Title, products and listeners keep their earlier values. Any other payload, or
     * none, runs the full bind below.
     */
    override fun invoke(payloads: List<Any>) {
        try {
            if (payloads.isNotEmpty()) {
                if (payloads[0] == "Reload") {
                    adapter.setSubtitle(AppConstants.EMPTY_STRING)
                    adapter.notifyDataSetChanged()
                    return
                }
            }

            // Nothing is bound while the item has no widget
            delegateViewHolder.item.widget?.run {
                // When isShow is false, the whole row is hidden and the bind ends before any data
                // is set.
                if (!isShow) delegateViewHolder.itemView.setViewVisible(false).also { return }
            } ?: return
        } catch (e: Exception) {
            // A failure in these checks ends the bind without changing the row's visibility.
            e.printStackTrace()
            return
        }

        try {
            delegateViewHolder.item.widget?.run {
                if (isShowTitle) {
                    // headerBottomPadding is read in dp and converted to pixels, so 8 becomes
                    // UiUtils.dpToPx(8.0). The other three sides are set to 0.
                    if (title.has("headerBottomPadding")) {
                        val py: Int = title.getInt("headerBottomPadding")
                        delegateViewHolder.binding.titleViewAllWidget.setPadding(
                            0,
                            0,
                            0,
                            UiUtils.dpToPx(py.toDouble())
                        )
                    }
                    delegateViewHolder.binding.titleViewAllWidget.bindTitle(this, delegateViewHolder.item.titles.size)
                } else {
                    // This replaces the title on the widget object itself, so any later bind of
                    // the same widget also sees an empty title.
                    title = JSONObject()
                    delegateViewHolder.binding.titleViewAllWidget.bindTitle(this, delegateViewHolder.item.titles.size)
                }

                // The click listener is rebuilt on each bind, so taps use the widget bound most
                // recently.
                adapter.bindItems(this, delegateViewHolder.context)
                adapter.setProductListener(listener)
                adapter.setProducts(delegateViewHolder.item.products)
                adapter.setItemClickListener(ProductClickListener(this, delegateViewHolder, activity))
            }
        } catch (e: Exception) {
            // A failure here still falls through, so the row is made visible below.
            e.printStackTrace()
        }

        try {
            delegateViewHolder.itemView.setViewVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Keeps the widget captured at bind time but reads products from the holder's current item at tap
 * time.
 */
private class ProductClickListener(
    private val widget: BannerConfig,
    private val delegateViewHolder: AdapterDelegateViewHolder<ProductListItem, ProductSliderWidgetBinding>,
    private val activity: Activity?
) : ProductWidgetAdapter.ItemClickListener {

    override fun onItemClick(position: Int) {
        Analytics2.trackWidgetTap(ScreenName.HOME, widget.widgetType)

        // position is used directly as an index into the products of the item currently bound.
        val product: Product = delegateViewHolder.item.products[position]
        // A missing collection_id falls back to AppConstants.EMPTY_STRING.
        val collectionId = widget.addOnConfig.optString("collection_id", AppConstants.EMPTY_STRING)
        ActivityNavigator.openProductDetail(
            delegateViewHolder.context,
            product, widget.addonName,
            collectionId
        )
        // The product's name and ID become the option passed on. With a null activity that
        // hand-off is skipped, but analytics and navigation have already run.
        val option = AddonOptionData()
        option.name = product.name
        option.value = product.productID
        activity?.let {
            AppUtils.handleWidgetClick(option, delegateViewHolder.context, widget, it,"Product", false)
        }
    }
}
