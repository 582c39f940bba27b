package app.addon.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.TemplateHeaderBinding
import app.home.setViewVisible
import com.qualaro.model.AppConfig
import com.qualaro.robin.activity.HomeActivity
import listitems.AdapterItem
import homeitems.CheckoutItem

object CheckoutAdapterDelegate {

    /**
     * The context must be an Activity, since the bind casts it; any other Context throws
     * ClassCastException.
     */
    fun createDelegate(context: Context, isHome: Boolean): d5.b_2<List<AdapterItem>> {
        return e5.b_2(
            CheckoutBindingInflater,
            { item, _, _ -> item is CheckoutItem },
            { holder: e5.a_2<CheckoutItem, TemplateHeaderBinding> ->
                // Runs on every bind of this view holder
                holder.a {
                    holder.d().widget?.let { item ->
                        if (item.isShow) {
                            holder.b().headerView.bindCheckout(
                                context as Activity, context, item, isHome
                            )

                            // Only the home-screen header with native checkout enabled is
                            // published to HomeActivity.checkoutWidget, so the last such bind
                            // wins.
                            if (AppConfig.nativeCheckoutEnabled && isHome) {
                                HomeActivity.checkoutWidget = holder.b().headerView
                            }
                            setViewVisible(holder.itemView, true)
                        } else {
                            setViewVisible(holder.itemView, false)
                        }

                    }
                }
            },
            CheckoutParentInflater
        )
    }

    private object CheckoutParentInflater : Function1<ViewGroup, LayoutInflater> {
        override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
    }

    private object CheckoutBindingInflater :
        Function2<LayoutInflater, ViewGroup, TemplateHeaderBinding> {
        override fun invoke(
            layoutInflater: LayoutInflater,
            root: ViewGroup
        ) = TemplateHeaderBinding.inflate(layoutInflater, root, false)
    }
}
