/*
 * Supplies the adapter delegate that draws CategoryItem rows as a plain list through
 * SimpleListWidgetBinding. Each bind reads the item's config: null leaves the row alone, and
 * hidden collapses it. When shown, the bind sets a white background, padding-based margins, the
 * list data and a click listener, then makes the row visible. A click looks up the Category at the
 * same position in the item's categories. For a category without children it navigates through
 * ActivityNavigator, and it also opens a search screen when the category has no value.
 */
package app.addon.adapters

import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import adapter.AdapterItem
import homewidget.CategoryItem
import app.databinding.SimpleListWidgetBinding
import app.zenravan.ActivityNavigator
import app.home.setViewVisible
import com.foodwalas.R
import com.qualaro.model.AddonOptionData
import com.qualaro.model.Category
import com.qualaro.robin.activity.SearchResultsActivity
import com.qualaro.robin.kotlin.appMonitor as crashLogger
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import org.json.JSONException

/**
 * context must be an Activity for clicks to work, since the click handler casts it to one.
 */
fun createCategoryDelegate(context: Context): AdapterDelegate<List<AdapterItem>> {
    return adapterDelegateViewBinding<CategoryItem, AdapterItem, SimpleListWidgetBinding>(
        { inflater, parent -> SimpleListWidgetBinding.inflate(inflater, parent, false) },
        { item, _, _ -> item is CategoryItem },
        block = { val itemState = this
            itemState.bind {
                val categoryBanner =
                    (itemState.item as CategoryItem).config

                // Early return if categoryBanner is null
                if (categoryBanner == null) {
                    // Returning without touching visibility leaves a recycled row as its last bind
                    // left it.
                    return@bind
                }
                val isShow=categoryBanner.isShow
                if (isShow) {
                    // Fresh params are built on each bind, so margins from an earlier config never
                    // carry over to this one.
                    val layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        )
                    val bannerConfig = categoryBanner.addOnConfig
                    try {
                        // A missing padding key yields 0; a value of 12 gives 12-pixel margins on
                        // all four sides.
                        val padding = bannerConfig.optInt("padding", 0)
                        (itemState.binding as SimpleListWidgetBinding).simpleList
                            .background = ContextCompat.getDrawable(context, R.color.white)
                        layoutParams.setMargins(padding, padding, padding, padding)
                    } catch (e: JSONException) {
                        // If this path runs, the params keep zero margins but are still applied to
                        // the list below.
                        crashLogger.logException(e, false)
                        e.printStackTrace()
                    }
                    (itemState.binding as SimpleListWidgetBinding).simpleList
                        .layoutParams = layoutParams
                    (itemState.binding as SimpleListWidgetBinding).simpleList.bind(
                        (itemState.item as CategoryItem).listData,
                        categoryBanner,
                    )
                    (itemState.binding as SimpleListWidgetBinding).simpleList.divider = null
                    (itemState.binding as SimpleListWidgetBinding).simpleList
                        .onItemClickListener =
                        AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
                            val addonOptionData = AddonOptionData()
                            // Assumes categories holds a Category at every position the list shows
                            // from listData; the two lists must stay in the same order.
                            val category =
                                (itemState.item as CategoryItem).categories[position] as Category
                            // Categories with children open nothing here
                            if (category.childArray.size <= 0) {
                                // A category with nothing to open shows the whole catalogue;
                                // the others open what their type and value name.
                                if (category.value.isEmpty()) {
                                    // Receives a blank AddonOptionData and an empty label, and the
                                    // search screen is started right after, so both launches
                                    // happen, in this order.
                                    ActivityNavigator.openDynamicObject(
                                        context as Activity,
                                        context,
                                        addonOptionData,
                                        "",
                                    )
                                    val searchIntent = Intent(context, SearchResultsActivity::class.java)
                                    searchIntent.putExtra(
                                        "toolbarTitle",
                                        "",
                                    )
                                    searchIntent.putExtra("keyword", "")
                                    context.startActivity(searchIntent)
                                } else {
                                    // Only name, type and value are copied from the category;
                                    // other AddonOptionData fields stay at their defaults.
                                    addonOptionData.name = category.name
                                    addonOptionData.type = category.type
                                    addonOptionData.value = category.value
                                    ActivityNavigator.openDynamicObject(
                                        context as Activity,
                                        context,
                                        addonOptionData,
                                        "Category Menu",
                                    )
                                }
                            }
                        }
                    // onItemClickListener is a single assigned slot, so repeated binds replace the
                    // handler rather than stacking it, unlike an added touch listener.
                    itemState.itemView.setViewVisible(true)
                }else{
                    itemState.itemView.setViewVisible(false)
                }
            }
        },
        layoutInflater = { parent -> LayoutInflater.from(parent.context) }
    )
}
