/*
 * Builds a list delegate that shows a category widget as a header plus a grid of options, or hides
 * the row when the widget is switched off. The delegate's bind step reads the item's widget
 * config, fills the header and the grid from it, and wires grid clicks to a shared handler. The
 * handler resolves the tapped position against the same filtered list the grid was filled with, so
 * the grid order and the click positions must stay in step.
 */
package app.addon.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.CategoryWidgetBinding
import app.zenravan.UiUtils
import app.home.AppUtils
import app.home.setViewVisible
import adapter.AdapterItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.qualaro.model.AddonOptionData
import com.qualaro.model.BannerConfig
import homewidget.OptionItem as CategoryItem

/**
 * When activity is null the row still renders, but taps on grid entries do nothing.
 */
fun createCategoryAdapter(
    activity: Activity?,
): AdapterDelegate<List<AdapterItem>> {
    // The setup block runs once per view holder, while the bind block runs again each time a
    // recycled holder gets a new category item.
    return adapterDelegateViewBinding<CategoryItem, AdapterItem, CategoryWidgetBinding>(
        viewBinding = CategoryBindingInflater,
        layoutInflater = CategoryParentInflater
    ) {
        bind {
            // A null widget skips the whole body, so a recycled row keeps the visibility and
            // content from its previous bind.
            this.item.widget?.let { widget ->
                if (widget.isShow) {
                    binding.titleWidget.bindHeader(
                        widget.title,
                        widget.addOnConfig,
                        widget.isShowTitle
                    )

                    // Only AddonOptionData entries are kept, and this filtered list is what click
                    // positions index into, so a grid entry at position 2 maps to the third
                    // AddonOptionData, not the third raw item.
                    val items = this.item.items.filterIsInstance<AddonOptionData>()
                    binding.categoryGrid.populate(
                        items, widget.addOnConfig,
                        UiUtils.randomColorResId()
                    )

                    // The listener is replaced on every bind so it captures this bind's items and
                    // widget rather than those of an earlier item.
                    binding.categoryGrid.setOnItemClickedListener { po ->
                        onCategoryItemClick(activity, items, widget, po)
                    }
                    itemView.setViewVisible(true)
                } else {
                    itemView.setViewVisible(false)
                }
            }
        }

    }
}

/**
 * Uses the parent's context so inflated views pick up the hosting screen's theme.
 */
private object CategoryParentInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}

private object CategoryBindingInflater : (LayoutInflater, ViewGroup) -> CategoryWidgetBinding {
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): CategoryWidgetBinding {
        // attachToParent is false because the RecyclerView attaches the row itself.
        return CategoryWidgetBinding.inflate(layoutInflater, root, false)
    }
}

private fun onCategoryItemClick(
    activity: Activity?,
    dynamicObjects: List<AddonOptionData>,
    widget: BannerConfig,
    position: Int,
) {
    // With a null activity the tap is silently dropped.
    activity?.let {
        // A position outside the list throws IndexOutOfBoundsException.
        AppUtils.handleWidgetClick(
            dynamicObjects[position],
            it,
            widget, it,
            "Category Grid",
            true
        )
    }
}
