/*
 * Builds the adapter delegate for checkout header items, which binds the item's widget into the
 * layout's header view and shows or hides the row from the widget's isShow flag. When native
 * checkout is on and the list is the home list, the bound header view is also published through
 * HomeActivity.checkoutWidget, a static slot other code can reach.
 */
package app.addon.adapters

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.TemplateHeaderBinding
import app.home.setViewVisible
import com.qualaro.model.AppConfig
import com.qualaro.robin.activity.HomeActivity
import adapter.AdapterItem
import homewidget.HeaderItem as CheckoutItem

object CheckoutAdapterDelegate {

    fun createDelegate(context: Context, isHome: Boolean): AdapterDelegate<List<AdapterItem>> {
        return adapterDelegateViewBinding<CheckoutItem, AdapterItem, TemplateHeaderBinding>(
            CheckoutBindingInflater,
            { item, _, _ -> item is CheckoutItem },
            block = { val holder = this
                // Runs on every bind of this view holder
                holder.bind {
                    holder.item.widget?.let { item ->
                        if (item.isShow) {
                            // The context is cast to Activity with no check, so the delegate must
                            // be created with an Activity context or the bind throws
                            // ClassCastException.
                            holder.binding.headerView.bindCheckout(
                                context as Activity, context, item, isHome
                            )

                            if (AppConfig.nativeCheckoutEnabled && isHome) {
                                // Each qualifying bind overwrites the slot, so it points at the
                                // header view bound most recently, even if that row is later
                                // recycled.
                                HomeActivity.checkoutWidget = holder.binding.headerView
                            }
                            holder.itemView.setViewVisible(true)
                        } else {
                            holder.itemView.setViewVisible(false)
                        }

                    }
                }
            },
            layoutInflater = CheckoutParentInflater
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
