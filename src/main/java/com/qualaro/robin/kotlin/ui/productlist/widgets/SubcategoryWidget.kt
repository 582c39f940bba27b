/*
 * Finds, in the app's category tree, the children of the category whose URL points at the current
 * collection, and shows them as a horizontal list that responds to taps. setSubCategories runs the
 * search over AppConfig.getCategories() and wires each tap to onSubCategoryClick, which logs an
 * analytics event and opens the tapped entry through ActivityNavigator under the label "Sub
 * Collections". The touch listener is kept in a field so a later call can detach it before adding
 * a new one.
 */
package com.qualaro.robin.kotlin.ui.productlist.widgets

import adapters.SubCategoryAdapter
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.foodwalas.R
import com.qualaro.model.AddonOptionData
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.Category
import com.qualaro.widget.horizontalview.RecyclerItemClickListener
import app.databinding.CategoryBinding
import app.zenravan.ActivityNavigator
import helpers.Analytics
import org.json.JSONObject
import java.net.URLDecoder

class SubcategoryWidget(context: Context, attrs: AttributeSet?) : ConstraintLayout(context,attrs) {
    val binding: CategoryBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.template_subcategory_widget, this, true
    )
    /**
     * Holds the listener added by the latest setSubCategories call; it stays null until the first
     * call with a non-null title.
     */
    private var subCategoryTouchListener: RecyclerItemClickListener? = null

    // Depth-first search for the category whose URL points at the given collection; returns its children
    private fun findMatchingCategories(
        curCollItem: String,
        categoriesArray: List<Category>?
    ): List<Category> {
        try {
            if (categoriesArray == null) {
                return java.util.ArrayList()
            }
            for (categoriesItem in categoriesArray) {
                // Only entries of type "url", compared ignoring case, are matched or searched
                // into; the children of an entry of any other type are never visited.
                if (categoriesItem.type.equals("url", ignoreCase = true)) {
                    val collPath = "/collections/$curCollItem"
                    var valueToCompare = categoriesItem.value
                    // Values containing "%D" are URL-decoded as UTF-8 before comparison; all
                    // others are compared as stored.
                    if (categoriesItem.value.contains("%D")) {
                        valueToCompare = URLDecoder.decode(categoriesItem.value, "UTF-8")
                    }
                    // The exact-match flag is read from the search-results-page config for each
                    // url entry visited; if the JSON, the page, the config or the key is missing,
                    // the looser substring match is used.
                    val jsonObject: JSONObject? = AppConstants.DEFAULT_PAGES_JSON
                    var compareExact = false
                    if (jsonObject != null) {
                        val searchResultsPage = jsonObject.optJSONObject("search-results-page")
                        val searchResultsPageConfig = searchResultsPage?.optJSONObject("config")
                        compareExact = searchResultsPageConfig?.optBoolean("compare_exact_collection_path_for_sub_collections") ?: false
                    }

                    // Example with curCollItem "shoes": collPath is "/collections/shoes". In exact
                    // mode, a value whose parsed path is "/collections/shoes-sale" does not match,
                    // so its children are searched; in substring mode it matches, because the
                    // string contains collPath.
                    if (compareExact) {
                        val uri = Uri.parse(valueToCompare)
                        if (uri.path == collPath) {
                            // A match returns its direct children at once, even if that list is
                            // empty, so later siblings are not searched.
                            return categoriesItem.childArray
                        }
                        val list: List<Category> = findMatchingCategories(curCollItem, categoriesItem.childArray)
                        // An empty result from a subtree is treated as no match, so the loop moves
                        // on to the next sibling.
                        if (list.isNotEmpty()) {
                            return list
                        }
                    } else if (valueToCompare.contains(collPath)) {
                        return categoriesItem.childArray
                    } else {
                        val list: List<Category> = findMatchingCategories(curCollItem, categoriesItem.childArray)
                        if (list.isNotEmpty()) {
                            return list
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends the whole search, including siblings not yet visited, and the
            // method falls through to an empty list.
            e.printStackTrace()
        }
        return java.util.ArrayList()
    }

    private fun onSubCategoryClick(subCategoryArray: List<Category>,activity: Activity, view: View, position: Int) {
        val mAddonOptionData = AddonOptionData()
        // The position comes from the touch listener and indexes the list captured when
        // setSubCategories ran.
        val subCategoryItem = subCategoryArray[position]
        subCategoryItem?.let {
            mAddonOptionData.name = subCategoryItem.name
            mAddonOptionData.type = subCategoryItem.type
            mAddonOptionData.value = subCategoryItem.value
            val eventData = JSONObject()
            eventData.put("Name", subCategoryItem.name)
            eventData.put("Category ID", subCategoryItem.categoryId)
            eventData.put("App Name", AppConstants.APP_NAME)
            Analytics.logEvent(
                "view_subcollection",
                eventData,
                activity.applicationContext
            )
        }
        // Navigation runs after the event is logged, with the name, type and value copied from the
        // tapped category.
        ActivityNavigator.openDynamicObject(
            activity,
            activity,
            mAddonOptionData,
            "Sub Collections"
        )
    }

    fun setSubCategories(activity: Activity,collectionDisplayTitle:String?){
        // With a null title nothing changes: the list, the container's visibility and the earlier
        // touch listener stay as they were.
        collectionDisplayTitle?.let {
            val subCategoryArray = findMatchingCategories(collectionDisplayTitle,
                AppConfig.getCategories())
            binding.subcategoryList.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val adapter = SubCategoryAdapter(context, subCategoryArray)
            adapter.setItems(subCategoryArray)
            binding.subcategoryList.adapter = adapter
            // The container is shown even when the search found nothing, in which case the list is
            // empty.
            binding.subcategoryContainer.visibility = View.VISIBLE
            // The touch listener from any earlier call is removed first, so each tap fires the
            // click handler once with the current list.
            subCategoryTouchListener?.let { binding.subcategoryList.removeOnItemTouchListener(it) }
            binding.subcategoryList.addOnItemTouchListener(
                RecyclerItemClickListener(
                    activity
                ) { itemView, position ->
                    onSubCategoryClick(subCategoryArray,activity, itemView, position)
                }.also { subCategoryTouchListener = it })
        }
    }
}
