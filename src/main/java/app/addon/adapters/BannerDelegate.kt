/*
 * Supplies the adapter delegate that draws BannerItem rows of a List<AdapterItem> through
 * BannerWidgetBinding. On each bind it reads the item's config. A null config leaves the row
 * untouched, and a hidden one collapses the row. A shown one fills the header and the horizontal
 * banner list, then makes the row visible. Taps on the inner list go through
 * RecyclerItemClickListener to AppUtils.handleWidgetClick, and the listener is kept between binds
 * so that a rebind swaps it rather than adding another.
 */
package app.addon.adapters

import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import adapter.AdapterItem
import homewidget.BannerItem
import app.databinding.BannerWidgetBinding
import app.zenravan.UiUtils
import app.home.AppUtils
import app.home.setViewVisible
import com.qualaro.model.AddonOptionData
import com.qualaro.robin.kotlin.appMonitor as crashLogger
import com.qualaro.widget.horizontalview.RecyclerItemClickListener
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * activity may be null; banners then still render, but taps do nothing.
 */
fun createBannerDelegate(
    context: Context,
    activity: Activity?
): AdapterDelegate<List<AdapterItem>> {
    // The block runs once for each created view holder, so clickListener below belongs to that
    // holder and survives across its binds.
    return adapterDelegateViewBinding<BannerItem, AdapterItem, BannerWidgetBinding>(
        { inflater, parent -> BannerWidgetBinding.inflate(inflater, parent, false) },
        { item, _, _ -> item is BannerItem },
        block = { val itemState = this
            var clickListener: RecyclerItemClickListener? = null
            itemState.bind { _ ->
                val banner =
                    (itemState.item as BannerItem).config

                // Early return if banner is null
                if (banner == null) {
                    // Nothing is bound or hidden on this path, so a recycled row keeps the
                    // contents and visibility of its previous bind.
                    return@bind
                }
                val isShow=banner.isShow
                if (isShow) {
                    try {
                        (itemState.binding as BannerWidgetBinding)
                            .titleWidget
                            .bindHeader(
                                banner.title,
                                banner.addOnConfig,
                                banner.isShowTitle,
                            )

                        (itemState.binding as BannerWidgetBinding).bannerList
                            .setData(
                                (itemState.item as BannerItem).items,
                                banner.addOnConfig,
                                UiUtils.randomColorResId(),
                            )

                        // Removing the previous listener first keeps one listener per holder;
                        // otherwise each rebind would stack another, and a single tap would call
                        // handleWidgetClick once per earlier bind.
                        clickListener?.let { (itemState.binding as BannerWidgetBinding).bannerList.removeOnItemTouchListener(it) }
                        (itemState.binding as BannerWidgetBinding).bannerList
                            .addOnItemTouchListener(
                                RecyclerItemClickListener(context) { view, position ->
                                    activity ?: return@RecyclerItemClickListener // safely skip if activity is null

                                    // position indexes the same items list that was passed to
                                    // setData, so the tapped view maps to its own entry.
                                    AppUtils.handleWidgetClick(
                                        (itemState.item as BannerItem).items[position] as AddonOptionData?,
                                        context,
                                        banner,
                                        activity,
                                        "Banner",
                                        true,
                                    )
                                }.also { clickListener = it },
                            )
                    } catch (ex: Exception) {
                        // Failures are logged without rethrowing, and the row is still made
                        // visible below even if binding stopped part way.
                        crashLogger.logException(ex, false)
                        ex.printStackTrace()
                    }
                    itemState.itemView.setViewVisible(true)
                }else{
                    itemState.itemView.setViewVisible(false)
                }
            }
        },
        layoutInflater = { parent -> LayoutInflater.from(parent.context) }
    )
}
