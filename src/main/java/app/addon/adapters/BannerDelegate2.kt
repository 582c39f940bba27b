/*
 * Binds StyleItem rows to a banner view inside a RecyclerView adapter delegate. create() hands the
 * inflater objects and BannerStyleDelegate to the delegate library's view-binding builder, which
 * picks this delegate for any StyleItem in the list. On each bind, the item's config decides
 * visibility, and its addOnConfig JSON may set the banner height and background color. When those
 * keys are missing, the layout height is kept and the background is transparent. Any exception
 * while binding is printed, and the row keeps whatever state was applied before the failure.
 */
package app.addon.adapters

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import adapter.AdapterItem
import homewidget.StyleItem
import app.databinding.BannerBinding
import app.zenravan.UiUtils
import app.home.setViewVisible
import app.home.ColorUtils2

object BannerDelegate2 {

    /**
     * Inflates without attaching to the parent, because the RecyclerView attaches the item view
     * itself.
     */
    object BannerBindingInflater : (LayoutInflater, ViewGroup) -> BannerBinding {
        override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): BannerBinding {
            return BannerBinding.inflate(layoutInflater, root, false)
        }
    }

    object BannerInflaterFromParent : (ViewGroup) -> LayoutInflater {
        override fun invoke(parent: ViewGroup): LayoutInflater {
            return LayoutInflater.from(parent.context)
        }
    }

    /**
     * Passed as the delegate's setup block, so it runs once per created view holder and only
     * registers the bind callback.
     */
    object BannerStyleDelegate : (AdapterDelegateViewBindingViewHolder<StyleItem, BannerBinding>) -> Unit {
        override fun invoke(holder: AdapterDelegateViewBindingViewHolder<StyleItem, BannerBinding>) {
            bind(holder = holder)
        }

        fun bind(holder: AdapterDelegateViewBindingViewHolder<StyleItem, BannerBinding>) {
            // The callback runs on every bind, so each branch sets visibility and color rather
            // than relying on a recycled holder's previous state.
            holder.bind { params ->
                try {
                    // A null config leaves the row untouched, keeping whatever visibility a
                    // recycled holder had.
                    holder.item.config?.let { config ->
                        if (config.isShow) {
                            // Without a configured height the banner keeps its layout height
                            val height: Int? = if (config.addOnConfig?.has("height") == true) config.addOnConfig?.optInt("height", 0) else null
                            // The height is null when the key is missing, so the layout height is
                            // kept. A configured 48 gives dpToPx(48).
                            height?.let {
                                val layoutParams = holder.binding.banner.layoutParams as ViewGroup.LayoutParams
                                layoutParams.height = (UiUtils.dpToPx(it.toDouble()))
                                holder.binding.banner.layoutParams = layoutParams
                            }
                            // Zero is a fully transparent color int, used when bgColor is absent
                            // or rejected by ColorUtils2.isValidColor; if isValidColor accepts
                            // "#FF0000", Color.parseColor turns it into opaque red.
                            var bgColor = 0
                            config.addOnConfig?.let { config ->
                                if (config.has("bgColor")) {
                                    if (ColorUtils2.isValidColor(config?.getString("bgColor").toString())) {
                                        bgColor = Color.parseColor(config?.getString("bgColor"))
                                    }
                                }

                            }
                            // Set on every shown bind, so a recycled holder does not keep a color
                            // from an earlier item.
                            holder.binding.banner.setBackgroundColor(bgColor)
                            holder.itemView.setViewVisible(true)
                        }else{
                            holder.itemView.setViewVisible(false)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

        }
    }

    fun create(

    ): AdapterDelegate<List<AdapterItem>> {
        // The lambda matches on type only, so every StyleItem in the list goes to this delegate
        // regardless of position.
        return adapterDelegateViewBinding<StyleItem, AdapterItem, BannerBinding>(
            BannerBindingInflater,
            { item: Any, items, pos: Int -> item is StyleItem },
            block = BannerStyleDelegate,
            layoutInflater = BannerInflaterFromParent
        )
    }
}
