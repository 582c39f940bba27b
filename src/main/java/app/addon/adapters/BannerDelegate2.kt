package app.addon.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import app.addon.delegates.AdapterItem
import app.addon.items.StyleItem
import app.databinding.BannerBinding
import app.zenravan.UiUtils
import app.home.setViewVisible
import lowcode.bridge.LowCodeBridge

/**
 * Adapter delegate for StyleItem entries, drawn as a plain colored banner block.
 */
object BannerDelegate2 {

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

    object BannerStyleDelegate : (e5.a_2<StyleItem, BannerBinding>) -> Unit {
        override fun invoke(holder: e5.a_2<StyleItem, BannerBinding>) {
            bind(holder = holder)
        }

        fun bind(holder: e5.a_2<StyleItem, BannerBinding>) {
            holder.a { params ->
                try {
                    holder.d().config?.let { config ->
                        if (config.isShow) {
                            // Without a configured height the banner height falls back to 0
                            val height: Int? = if (config.addOnConfig?.has("height") == true) config.addOnConfig?.optInt("height", 0) else 0
                            // The height is always non-null here, so a missing key yields a 0 px
                            // banner. A configured 48 gives dpToPx(48).
                            height?.let {
                                val layoutParams = holder.b().banner.layoutParams as ViewGroup.LayoutParams
                                layoutParams.height = (UiUtils.dpToPx(it))
                                holder.b().banner.layoutParams = layoutParams
                            }
                            // Stays 0, which is transparent in ARGB, when bgColor is absent or
                            // fails the hex check.
                            var bgColor = 0
                            config.addOnConfig?.let { config ->
                                if (config.has("bgColor")) {
                                    val ldProvider = LowCodeBridge()
                                    // Validated first because Color.parseColor throws on malformed
                                    // strings.
                                    if (ldProvider.isValidHexColor(config?.getString("bgColor").toString())) {
                                        bgColor = Color.parseColor(config?.getString("bgColor"))
                                    }
                                }

                            }
                            holder.b().banner.setBackgroundColor(bgColor)
                            holder.itemView.setViewVisible(true)
                        }else{
                            holder.itemView.setViewVisible(false)
                        }
                    }
                } catch (ex: Exception) {
                    // Any failure is only printed, so the banner may keep its previous height,
                    // color or visibility.
                    ex.printStackTrace()
                }
            }

        }
    }

    fun create(

    ): d5.b_2<List<AdapterItem>> {
        return e5.b_2(
            BannerBindingInflater,
            { item: Any, items, pos: Int -> item is StyleItem },
            BannerStyleDelegate,
            BannerInflaterFromParent
        )
    }
}
