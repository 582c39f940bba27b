/*
 * Builds a list delegate that shows a product grid widget: an optional title, a grid of products
 * and optional padding, background and border styling from the widget config. One inner product
 * adapter is created per view holder and reused across binds, with its products, listener and
 * click handler replaced each time. A "Reload" payload takes a short path that only refreshes the
 * inner adapter. Product taps open the detail screen, track the tap and hand a synthetic option
 * object to the shared widget-click handler. Exceptions during bind are caught and printed, so a
 * failure leaves the row in whatever state it reached.
 */
package app.addon.adapters

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.analytics2.Analytics2
import app.databinding.ProductGridBinding
import app.zenravan.ActivityNavigator
import app.zenravan.UiUtils
import app.home.AppUtils
import app.home.setViewVisible
import adapter.AdapterItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.qualaro.model.AddonOptionData
import com.qualaro.model.AppConstants
import com.qualaro.model.Product
import homewidget.ProductGridItem as ProductItem
import product.ProductWidgetAdapter
import product.ProductWidgetAdapter.ItemClickListener
import tracking.ScreenName

/**
 * The listener is forwarded to the inner adapter on every full bind.
 */
fun createProductAdapter(
    activity: Activity?,
    listener: (product: Product, adapter: ProductWidgetAdapter?) -> Unit,
): AdapterDelegate<List<AdapterItem>> {
    return adapterDelegateViewBinding<ProductItem, AdapterItem, ProductGridBinding>(
        viewBinding = ProductBindingInflater,
        layoutInflater = ProductParentInflater
    ) {
        // Created in the setup block, so it lives as long as the view holder and is shared by
        // every item that holder later shows.
        val adapter = ProductWidgetAdapter()
        adapter.setSubtitle(AppConstants.EMPTY_STRING)
        adapter.setShowDivider(false)
        // Nested scrolling is off so the outer list scrolls as one surface around the grid.
        binding.productGrid.isNestedScrollingEnabled = false

        binding.productGrid.apply {
            // Tablet layouts get four columns; all others get two.
            layoutManager = if (UiUtils.isTabletLayout(context))
                GridLayoutManager(context, 4) else
                GridLayoutManager(context, 2)
            this.adapter = adapter
        }

        // Payloads come from partial change notifications; an empty list means a full bind.
        bind { payloads ->
            try {
                // A "Reload" payload only resets the subtitle and redraws the grid
                if (payloads.isNotEmpty() && payloads[0] == "Reload") {
                    adapter.setSubtitle(AppConstants.EMPTY_STRING)
                    adapter.notifyDataSetChanged()
                } else {
                    this.item.widget?.let { banner ->
                        if (banner.isShow) {
                            if (banner.isShowTitle) {
                                // The dp value is converted to pixels and applied only as bottom
                                // padding, which resets the title's other paddings to zero.
                                if (banner.title.has("headerBottomPadding")) {
                                    val padding =
                                        UiUtils.dpToPx(banner.title.getInt("headerBottomPadding")
                                            .toDouble())
                                    binding.titleWidget.setPadding(0, 0, 0, padding)
                                }

                                // The title binding is given the count of widget items, not the
                                // count of products.
                                binding.titleWidget.bindTitle(
                                    banner,
                                    this.item.widgetItems.size
                                )
                            }

                            adapter.bindItems(banner, context)

                            val addOnConfig = banner.addOnConfig
                            // All styling below is skipped when the config is null; the padding
                            // value is applied as raw pixels, so padding 12 gives 12 px on every
                            // side.
                            if (addOnConfig != null) {
                                if (addOnConfig.has("padding")) {
                                    val p = addOnConfig.getInt("padding")
                                    binding.root.setPadding(p, p, p, p)
                                }
                                // parseColor throws on an unrecognised string, and the outer catch
                                // then skips the product list, click handler and visibility update
                                // for this bind.
                                if (addOnConfig.has("bgColor")) {
                                    binding.root.setBackgroundColor(
                                        Color.parseColor(
                                            banner.addOnConfig.getString(
                                                "bgColor"
                                            )
                                        )
                                    )
                                }
                                val showBorder =
                                    addOnConfig.optBoolean("border_enabled", false)
                                // The grid gets 1 dp padding on each side, except the top when a
                                // title is shown; for example, with a title it becomes (1 dp, 0, 1
                                // dp, 1 dp), so the border joins the title.
                                if (showBorder) {
                                    val padding = UiUtils.dpToPx(1.0)
                                    binding.productGrid.setPadding(
                                        padding, if (banner.isShowTitle) 0 else padding, padding,
                                        padding
                                    )
                                    // The title background uses the title's text_bg_color with
                                    // #DDDDDD, falling back to #FFFFFF when that key is missing.
                                    val color: String =
                                        if (banner.title.has("text_bg_color")) {
                                            banner.title.getString("text_bg_color")
                                        } else {
                                            "#FFFFFF"
                                        }

                                    binding.titleWidget.background =
                                        UiUtils.createBorderDrawable("#DDDDDD", color)
                                }
                            }
                            adapter.setProductListener(listener)
                            adapter.setProducts(this.item.products)

                            // The product is looked up through the holder's current item at tap
                            // time, while banner is captured from this bind.
                            adapter.setItemClickListener(object : ItemClickListener {
                                override fun onItemClick(position: Int) {
                                    val product = this@adapterDelegateViewBinding.item.products[position]
                                    // The collection id falls back to an empty string when the
                                    // config is null or has no collection_id.
                                    ActivityNavigator.openProductDetail(
                                        context,
                                        product,
                                        banner.addonName,
                                        banner.addOnConfig?.optString(
                                            "collection_id",
                                            AppConstants.EMPTY_STRING
                                        ) ?: AppConstants.EMPTY_STRING
                                    )
                                    // A synthetic option carrying the product name and ID is
                                    // passed to the shared click handler; with a null activity
                                    // that handler is skipped, but the detail screen still opens
                                    // and the tap is still tracked.
                                    val dynamicObject = AddonOptionData()
                                    dynamicObject.name = product.name
                                    dynamicObject.value = product.productID
                                    Analytics2.trackWidgetTap(ScreenName.HOME, banner.widgetType)
                                    activity?.let {
                                        AppUtils.handleWidgetClick(
                                            dynamicObject,
                                            context,
                                            banner,
                                            it,
                                            "Product",
                                            false
                                        )
                                    }
                                }
                            })

                            itemView.setViewVisible(true)
                        } else {
                            itemView.setViewVisible(visible = false)
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

private object ProductParentInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}

/**
 * attachToParent is false because the RecyclerView attaches the row itself.
 */
private object ProductBindingInflater : (LayoutInflater, ViewGroup) -> ProductGridBinding {
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ProductGridBinding {
        return ProductGridBinding.inflate(layoutInflater, root, false)
    }
}
