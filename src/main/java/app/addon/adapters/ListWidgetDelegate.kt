/*
 * Renders ImageListItem rows, imported as BannerItem, as a titled simple list with configurable
 * margins, and routes item clicks to a caller-supplied listener. create() captures the context and
 * listener, then gives the library a setup block that registers a bind callback for each holder.
 * Each bind first binds the header. It then builds fresh LayoutParams from the padding values in
 * addOnConfig and applies them before binding the list items. A config with isShow false hides the
 * row, while a null config returns before visibility is touched.
 */
package app.addon.adapters

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import adapter.AdapterItem
import homewidget.ImageListItem as BannerItem
import app.databinding.SimpleListWidgetBinding
import app.zenravan.UiUtils
import app.home.setViewVisible
import com.foodwalas.R
import com.qualaro.model.AddonOptionData
import com.qualaro.robin.kotlin.appMonitor as errorLogger

object ListWidgetDelegate {

    object ListBindingInflater : (LayoutInflater, ViewGroup) -> SimpleListWidgetBinding {
        override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): SimpleListWidgetBinding {
            return SimpleListWidgetBinding.inflate(layoutInflater, root, false)
        }
    }

    object ListInflaterFromParent : (ViewGroup) -> LayoutInflater {
        override fun invoke(parent: ViewGroup): LayoutInflater {
            return LayoutInflater.from(parent.context)
        }
    }

    fun create(
        context: Context,

        listener: (AddonOptionData) -> Unit,
    ): AdapterDelegate<List<AdapterItem>> {
        // Matches any ImageListItem by type; the list and position arguments are ignored.
        return adapterDelegateViewBinding<BannerItem, AdapterItem, SimpleListWidgetBinding>(
            ListBindingInflater,
            { item: Any, items, position: Int -> item is BannerItem },
            block = { val holder = this
                holder.bind { params ->
                    val config = holder.item.config ?: return@bind
                    if (config.isShow) {
                        holder.binding.titleWidget.bindHeader(config.title, config.addOnConfig, config.isShowTitle)
                        // New params on each bind, so margins from a previously bound item never
                        // carry over to a recycled holder.
                        var params = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // A non-integer padding value makes getInt throw; the error is logged and
                        // printed, and the params keep any margins set before the failure, which
                        // are still applied below.
                        try {
                            holder.binding.simpleList.background = ContextCompat.getDrawable(context, R.color.white)
                            var paddingIntervalInt = 0
                            if (config.addOnConfig.has("padding")) {
                                // Used as raw pixels on all four margins: a padding of 8 gives 8
                                // px on each side.
                                paddingIntervalInt = config.addOnConfig.getInt("padding")
                                params.setMargins(paddingIntervalInt, paddingIntervalInt, paddingIntervalInt, paddingIntervalInt)
                            }
                            if (config.addOnConfig.has("left_padding")) {
                                var leftPadding = config.addOnConfig.getInt("left_padding")
                                // Converted from dp and set after the uniform margins, so it
                                // replaces only the start margin; with padding 8 and left_padding
                                // 16, the start margin becomes dpToPx(16) while the other sides
                                // stay 8 px.
                                params.marginStart = UiUtils.dpToPx(leftPadding.toDouble())
                            }
                        } catch (e: Exception) {
                            errorLogger.logException(e, false)
                            e.printStackTrace()
                        }
                        // Applied outside the try, so a shown list gets these params even when
                        // reading the padding failed.
                        holder.binding.simpleList.layoutParams = params
                        holder.binding.simpleList.bind(holder.item.items, config)
                        // The clicked position indexes the item list bound on the line above, so
                        // both come from the same holder.item.items.
                        holder.binding.simpleList.setOnItemClickListener { adapterView, view, i, l ->
                            listener(holder.item.items[i])
                        }
                        holder.itemView.setViewVisible(true)
                    }else{
                        holder.itemView.setViewVisible(false)
                    }
                }
            },
            layoutInflater = ListInflaterFromParent
        )
    }
}
