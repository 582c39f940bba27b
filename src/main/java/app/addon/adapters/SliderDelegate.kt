package app.addon.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import app.addon.delegates.AdapterItem
import app.addon.items.SliderItem
import app.databinding.SliderWidgetBinding
import app.home.AppUtils
import app.home.setViewVisible

/**
 * Builds the adapter delegate for SliderItem entries. A row with no config is left as it was,
 * neither shown nor hidden.
 */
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

        ): d5.b_2<List<AdapterItem>> {
        return e5.b_2(
            SliderBindingInflater,
            { item: Any, items, pos: Int -> item is SliderItem },
            { holder: e5.a_2<SliderItem, SliderWidgetBinding> ->
                holder.a { params ->
                    holder.d().config?.let { config ->
                        if (config.isShow) {
                            holder.b().titleWidget.bindHeader(config.title, config.addOnConfig, config.isShowTitle)
                            // The slider starts transparent and fades in over 500 ms each time it
                            // is bound.
                            holder.b().sliderView.alpha = 0F
                            holder.b().sliderView.animate().alpha(1f).setDuration(500)
                            holder.b().sliderView.bind(holder.d().items,config.addOnConfig)
                            holder.b().sliderView.setOnItemClickedListener { action ->
                                activity?.let { AppUtils.handleWidgetClick(action, it, config, it,"Slider",true) }
                            }
                            holder.itemView.setViewVisible(true)
                        }else{
                            // Hidden when isShow is false, unlike the list widget, which stays
                            // visible.
                            holder.itemView.setViewVisible(false)
                        }
                    }
                }
            },
            SliderInflaterFromParent
        )
    }
}
