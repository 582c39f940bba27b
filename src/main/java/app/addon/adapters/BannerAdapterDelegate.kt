/*
 * Builds the list adapter delegate that renders banner items as a countdown timer widget. On each
 * bind the delegate reads the item's widget. The first time a given widget instance is seen, it
 * turns the widget's add-on JSON config into a single AddonOptionData, hands it to the timer
 * widget and routes taps to AppUtils.handleWidgetClick. Each view holder remembers the last widget
 * it parsed, so rebinding the same instance skips the parse and only updates visibility.
 */
package app.addon.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.BannerItemBinding
import app.home.setViewVisible
import app.home.AppUtils
import com.qualaro.model.AddonOptionData
import com.qualaro.robin.kotlin.customWidget.countdowntimer.CountDownTimerWidget
import adapter.AdapterItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import homewidget.AddonListItem as BannerItem
import org.json.JSONObject

object BannerAdapterDelegate {

    /**
     * Items match when they are BannerItem instances; the block runs once per created view holder,
     * so each holder gets its own isAddonAdded slot.
     */
    fun createDelegate(context: Context, activity: Activity?): AdapterDelegate<List<AdapterItem>> {
        return adapterDelegateViewBinding<BannerItem, AdapterItem, BannerItemBinding>(
            BannerBindingInflater,
            { item, _, _ -> item is BannerItem },
            block = { val holder = this
                // The banner whose countdown timer this view holder shows, filled once per banner
                var isAddonAdded: Any? = null
                // Runs on every bind of this view holder
                holder.bind {
                    // A null widget returns early without touching visibility, so the view keeps
                    // whatever state its last bind left.
                    holder.item.widget?.let { item ->
                        if (item.isShow) {
                            // Identity, not equality, decides the re-parse: if this holder showed
                            // banner A and is recycled for B, B !== A triggers a parse, and
                            // binding A again later parses again because only the last widget is
                            // kept.
                            if (isAddonAdded !== item) {
                                val addonConfigList = ArrayList<AddonOptionData>()
                                // Any JSON read failure leaves isAddonAdded unset, so the next
                                // bind retries the whole parse.
                                try {
                                    val addonOptionData = AddonOptionData()
                                    addonOptionData.widget = item
                                    val addonConfigJson: JSONObject? = item.addOnConfig
                                    // Each key is copied only if present, so missing keys keep
                                    // AddonOptionData's defaults; a present key of the wrong JSON
                                    // type throws and ends the parse.
                                    addonConfigJson?.let { addOnConfig ->
                                        if (addOnConfig.has("aspectRatio")) addonOptionData.aspectRatio =
                                            addOnConfig.getDouble("aspectRatio")
                                        if (addOnConfig.has("end_time")) addonOptionData.endTime =
                                            addOnConfig.getString("end_time")
                                        if (addOnConfig.has("overlay_strings")) addonOptionData.overlayString =
                                            addOnConfig.getJSONArray("overlay_strings")
                                        if (addOnConfig.has("type")) addonOptionData.type =
                                            addOnConfig.getString("type")
                                        if (addOnConfig.has("value")) addonOptionData.value =
                                            addOnConfig.getString("value")
                                        if (addOnConfig.has("imageUrl")) addonOptionData.imageUrl =
                                            addOnConfig.getString("imageUrl")
                                        // The name comes from the widget's title object, not the
                                        // add-on config, but it is only read when a config exists.
                                        if (item.title.has("name")) addonOptionData.name =
                                            item.title.getString("name")

                                        addonConfigList.add(addonOptionData)
                                        // The timer widget always gets a one-element list here.
                                        holder.binding.countDownTimerWidget.setItems(
                                            context, addonConfigList
                                        )
                                        // The listener is replaced on each parse and closes over
                                        // this widget, so taps report the banner that was last
                                        // parsed into this holder.
                                        holder.binding.countDownTimerWidget.setOnItemClickedListener(
                                            object :
                                                CountDownTimerWidget.OnItemClickedListener {
                                                override fun onDynamicObjectClicked(dynamicObject: AddonOptionData) {
                                                    // With no activity the tap is dropped.
                                                    activity?.let {
                                                        AppUtils.handleWidgetClick(
                                                            dynamicObject, context, item, it,
                                                            "Banner", true
                                                        )
                                                    }
                                                }
                                            })
                                    }
                                    isAddonAdded = item
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            holder.itemView.setViewVisible(true)
                        } else {
                            holder.itemView.setViewVisible(false)
                        }
                    }
                }
            },
            layoutInflater = BannerParentInflater
        )
    }

    private object BannerParentInflater : Function1<ViewGroup, LayoutInflater> {
        override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
    }

    /**
     * attachToRoot is false because the RecyclerView adds the item view to its parent itself.
     */
    private object BannerBindingInflater :
        Function2<LayoutInflater, ViewGroup, BannerItemBinding> {
        override fun invoke(
            layoutInflater: LayoutInflater,
            root: ViewGroup
        ) = BannerItemBinding.inflate(layoutInflater, root, false)
    }
}
