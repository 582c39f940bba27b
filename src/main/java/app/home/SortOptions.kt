/*
 * Produces the sort choices for a product list: loadSortOptions reads them from the "sort" entry
 * of the add-on config and falls back to four built-in options when that entry is missing. Each
 * option becomes a FilterOption with an alias and a display title, built through createSortOption.
 */
package app.home

import app.zenravan.TranslationUtils
import com.qualaro.model.AppConfig
import com.qualaro.model.FilterOption
import org.json.JSONArray
import org.json.JSONException

class SortOptions {

    fun defaultSortOptions(): ArrayList<FilterOption> {
        val defaultSortOptions = ArrayList<FilterOption>()
        defaultSortOptions.add(createSortOption("recent", "What's New"))
        defaultSortOptions.add(createSortOption("pricea", "Price - Low to High"))
        defaultSortOptions.add(createSortOption("priced", "Price - High to Low"))
        defaultSortOptions.add(createSortOption("relevance", "Relevance"))
        return defaultSortOptions
    }

    fun createSortOption(alias: String, title: String): FilterOption {
        val sortOption = FilterOption()
        sortOption.alias = alias
        sortOption.title = title
        return sortOption
    }

    fun loadSortOptions(categoryID: String?, handle: String?): ArrayList<FilterOption> {
        val sortOptions = ArrayList<FilterOption>()
        try {
            if (!AppConfig.addonConfigJson.has("sort")) {
                return defaultSortOptions()
            }

            // "qvalues" is used only for a listing with neither a category ID nor a handle, and
            // only when it exists; otherwise "values" is read, so categoryID "12" gets "values".
            var sortArray: JSONArray =try{
                if (categoryID == null && handle == null && AppConfig.addonConfigJson.getJSONObject("sort").has("qvalues")) {
                    AppConfig.addonConfigJson.getJSONObject("sort").getJSONArray("qvalues")
                } else {
                    AppConfig.addonConfigJson.getJSONObject("sort").getJSONArray("values")
                }
            }
            catch (e:JSONException){
                    // A JSONException above retries "values"; if that fails too, the outer catch
                    // returns an empty list.
                    AppConfig.addonConfigJson.getJSONObject("sort").getJSONArray("values")
            }

            for (i in 0 until sortArray.length()) {
                val sortObject = sortArray.getJSONObject(i)
                if (sortObject != null) {

                    // An entry without "alias" throws here, and the outer catch then returns only
                    // the options added before it.
                    val alias = sortObject.getString("alias")
                    val title: String = TranslationUtils.fetchTranslation(
                        sortObject.optString("translate_key"),
                        sortObject.optString("title")
                    )
                    sortOptions.add(createSortOption(alias, title))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sortOptions
    }

}
