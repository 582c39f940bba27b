/*
 * Builds the adapter delegate for ImageSliderItem rows, shown as a titled horizontal carousel.
 * Each bind fills the title header from the widget config and sets up the inner RecyclerView with
 * the item's child list. It then installs a click listener that logs an analytics tap and opens
 * the tapped child. Last, it applies an optional background color and alpha from the widget's
 * add-on JSON. The whole bind runs in one try block, so any failure is only logged.
 */
package app.addon.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.HorizontalListWidgetBinding
import app.zenravan.ActivityNavigator
import app.home.ColorUtils2
import app.home.setViewVisible
import com.qualaro.model.Product
import com.qualaro.widget.horizontalview.HorizontalRecyclerView
import app.analytics2.Analytics2
import tracking.ScreenName
import adapter.AdapterItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import homewidget.ImageSliderItem as HorizontalListItem

object HorizontalListAdapterDelegate {

    fun createDelegate(context: Context, activity: Activity?): AdapterDelegate<List<AdapterItem>> {
        return adapterDelegateViewBinding<HorizontalListItem, AdapterItem, HorizontalListWidgetBinding>(
            HorizontalListBindingInflater,
            { item, _, _ -> item is HorizontalListItem },
            block = { val holder = this
                // Runs on every bind of this view holder
                holder.bind {
                    // An exception anywhere below skips every later step, including the visibility
                    // call, so the row keeps the visibility and styling of its previous bind.
                    try {
                        // A null widget binds nothing and leaves the view as it was.
                        holder.item.widget?.let { item ->
                            if (item.isShow) {
                                holder.binding.titleWidget.bindHeader(
                                    item.title,
                                    item.addOnConfig,
                                    item.isShowTitle
                                )
                                // Setup reads holder.item.items, the item's own child list, not the
                                // widget config.
                                holder.binding.recyclerView.setup(context, item, holder.item.items)
                                // Tells the inner RecyclerView that adapter changes won't alter
                                // its own size, so it can skip a full layout pass for them.
                                holder.binding.recyclerView.setHasFixedSize(true)
                                // A fresh listener is set on every bind, replacing the one from
                                // the holder's previous item; only onItemClicked does anything.
                                holder.binding.recyclerView.setOnItemClickedListener(object :
                                    HorizontalRecyclerView.OnItemClickedListener {
                                    override fun onProductClicked(product: Product) {
                                        //Nothing to implement as of now
                                    }

                                    override fun onItemSelected(i: Int) {
                                        //Nothing to implement as of now
                                    }

                                    // The index is used directly on holder.item.items at click
                                    // time, so it must stay within that list's current bounds.
                                    override fun onItemClicked(i: Int) {
                                        // The tap is logged against the home screen whatever
                                        // screen hosts this list, then the child at index i is
                                        // opened with a fixed source label; a null activity is
                                        // passed through as is.
                                        Analytics2.trackWidgetTap(ScreenName.HOME, item.widgetType)
                                        ActivityNavigator.openDynamicObject(
                                            activity,
                                            context,
                                            holder.item.items[i],
                                            "Horizontal Dynamic List"
                                        )
                                    }

                                    override fun onProductSelectionChanged(
                                        product: Product,
                                        isSelected: Boolean
                                    ) {
                                        //Nothing to implement as of now
                                    }

                                    override fun onPageChanged(position: Int) {
                                    }
                                })
                                // Background styling only runs when bgColor is present, so bgAlpha
                                // on its own is ignored.
                                if (item.addOnConfig.has("bgColor")) {
                                    // An invalid string leaves the current background in place;
                                    // Color.parseColor throws IllegalArgumentException on text it
                                    // can't read and accepts forms such as #RRGGBB or #AARRGGBB.
                                    if (ColorUtils2.isValidColor(item.addOnConfig.getString("bgColor")))
                                        holder.binding.recyclerView.setBackgroundColor(
                                            Color.parseColor(
                                                item.addOnConfig.getString(
                                                    "bgColor"
                                                )
                                            )
                                        )
                                    if (item.addOnConfig.has("bgAlpha")) {
                                        // Alpha is applied to whatever drawable the recycler view
                                        // has as background at this point, which is the color set
                                        // just above when it was valid.
                                        val widgetBackground: Drawable =
                                            holder.binding.recyclerView.background
                                        // Drawable alpha runs from 0 to 255, so a bgAlpha of 128
                                        // draws the background at about half opacity.
                                        widgetBackground.alpha = item.addOnConfig.getInt("bgAlpha")
                                    }
                                }

                                holder.itemView.setViewVisible(true)
                            } else {
                                holder.itemView.setViewVisible(false)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            },
            layoutInflater = HorizontalListParentInflater
        )
    }

    private object HorizontalListParentInflater : Function1<ViewGroup, LayoutInflater> {
        override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
    }

    /**
     * attachToRoot is false because the outer RecyclerView attaches the row view itself.
     */
    private object HorizontalListBindingInflater :
        Function2<LayoutInflater, ViewGroup, HorizontalListWidgetBinding> {
        override fun invoke(
            layoutInflater: LayoutInflater,
            root: ViewGroup
        ) = HorizontalListWidgetBinding.inflate(layoutInflater, root, false)
    }
}
