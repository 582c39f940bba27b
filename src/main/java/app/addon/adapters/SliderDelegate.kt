/*
 * Binds SliderItem rows to a slider widget with a title header, fading the slider in on each bind
 * and forwarding item clicks to AppUtils.handleWidgetClick. The optional activity is captured by
 * create(), and clicks do nothing without it: with a null activity the listener is still set but
 * ignores every action. Items whose config is null are left untouched, and a config with isShow
 * false hides the row.
 */
package app.addon.adapters

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import adapter.AdapterItem
import homewidget.SliderItem
import app.databinding.SliderWidgetBinding
import app.home.AppUtils
import app.home.setViewVisible

object SliderDelegate {

    object SliderBindingInflater : (LayoutInflater, ViewGroup) -> SliderWidgetBinding {
        override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): SliderWidgetBinding {
            return SliderWidgetBinding.inflate(layoutInflater, root, false)
        }
    }

    object SliderInflaterFromParent : (ViewGroup) -> LayoutInflater {
        override fun invoke(parent: ViewGroup): LayoutInflater {
            return LayoutInflater.from(parent.context)
        }
    }

    fun create(
        activity: Activity?,

        ): AdapterDelegate<List<AdapterItem>> {
        return adapterDelegateViewBinding<SliderItem, AdapterItem, SliderWidgetBinding>(
            SliderBindingInflater,
            { item: Any, items, pos: Int -> item is SliderItem },
            block = { val holder = this
                holder.bind { params ->
                    holder.item.config?.let { config ->
                        if (config.isShow) {
                            holder.binding.titleWidget.bindHeader(config.title, config.addOnConfig, config.isShowTitle)
                            // Resetting alpha to 0 before animating to 1 over 500 ms replays the
                            // fade whenever a holder is rebound, including after recycling.
                            holder.binding.sliderView.alpha = 0F
                            holder.binding.sliderView.animate().alpha(1f).setDuration(500)
                            // The listener below captures this bind's config, so clicks report the
                            // settings of the item currently bound rather than an earlier one.
                            holder.binding.sliderView.setItems(holder.item.items,config.addOnConfig)
                            // Replaced on every bind, so a recycled holder never sends clicks with
                            // an older item's config.
                            holder.binding.sliderView.setOnItemClickedListener { action ->
                                activity?.let { AppUtils.handleWidgetClick(action, it, config, it,"Slider",true) }
                            }
                            holder.itemView.setViewVisible(true)
                        }else{
                            holder.itemView.setViewVisible(false)
                        }
                    }
                }
            },
            layoutInflater = SliderInflaterFromParent
        )
    }
}
