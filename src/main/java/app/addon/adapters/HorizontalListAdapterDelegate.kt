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
import analytics.Analytics2
import screens.ScreenName
import listitems.AdapterItem
import homeitems.HorizontalListItem

object HorizontalListAdapterDelegate {

    /**
     * Builds the delegate for horizontal list rows; with a null activity the navigation call still
     * receives it as null.
     */
    fun createDelegate(context: Context, activity: Activity?): d5.b_2<List<AdapterItem>> {
        return e5.b_2(
            HorizontalListBindingInflater,
            { item, _, _ -> item is HorizontalListItem },
            { holder: e5.a_2<HorizontalListItem, HorizontalListWidgetBinding> ->
                // Runs on every bind of this view holder
                holder.a {
                    // One try covers the whole bind, so an exception leaves the row in whatever
                    // partial state it reached, with visibility untouched.
                    try {
                        holder.d().widget?.let { item ->
                            if (item.isShow) {
                                holder.b().titleWidget.bindHeader(
                                    item.title,
                                    item.addOnConfig,
                                    item.isShowTitle
                                )
                                // Setup reads holder.d().items, the item's own child list, not the
                                // widget config.
                                holder.b().recyclerView.setup(context, item, holder.d().items)
                                // setHasFixedSize assumes the horizontal list's size does not
                                // change with its content.
                                holder.b().recyclerView.setHasFixedSize(true)
                                holder.b().recyclerView.setOnItemClickedListener(object :
                                    HorizontalRecyclerView.OnItemClickedListener {
                                    override fun onProductClicked(product: Product) {
                                        //Nothing to implement as of now
                                    }

                                    override fun onItemSelected(i: Int) {
                                        //Nothing to implement as of now
                                    }

                                    // The index is used directly on holder.d().items at click
                                    // time, so it must stay within that list's current bounds.
                                    override fun onItemClicked(i: Int) {
                                        Analytics2.trackScreenWidget(
                                            ScreenName.HOME,
                                            item.widgetType
                                        )
                                        ActivityNavigator.navigateToAddon(
                                            activity,
                                            context,
                                            holder.d().items[i],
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
                                // bgAlpha is applied only when bgColor is also present.
                                if (item.addOnConfig.has("bgColor")) {
                                    // An invalid color string is skipped, but bgAlpha is still
                                    // applied to whatever background already exists.
                                    if (ColorUtils2.isValidColor(item.addOnConfig.getString("bgColor")))
                                        holder.b().recyclerView.setBackgroundColor(
                                            Color.parseColor(
                                                item.addOnConfig.getString(
                                                    "bgColor"
                                                )
                                            )
                                        )
                                    if (item.addOnConfig.has("bgAlpha")) {
                                        // The background may be null if no color was set; the
                                        // resulting exception is caught by the outer try.
                                        val widgetBackground: Drawable =
                                            holder.b().recyclerView.background
                                        // Drawable alpha is 0 (transparent) to 255 (opaque); for
                                        // example 128 gives about 50% opacity.
                                        widgetBackground.alpha = item.addOnConfig.getInt("bgAlpha")
                                    }
                                }

                                setViewVisible(
                                    holder.itemView,
                                    true
                                )
                            } else {
                                setViewVisible(
                                    holder.itemView,
                                    false
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            },
            HorizontalListParentInflater
        )
    }

    private object HorizontalListParentInflater : Function1<ViewGroup, LayoutInflater> {
        override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
    }

    private object HorizontalListBindingInflater :
        Function2<LayoutInflater, ViewGroup, HorizontalListWidgetBinding> {
        override fun invoke(
            layoutInflater: LayoutInflater,
            root: ViewGroup
        ) = HorizontalListWidgetBinding.inflate(layoutInflater, root, false)
    }
}
