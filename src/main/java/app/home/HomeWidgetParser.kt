/*
 * Turns server JSON into RecyclerView adapter items for the search results and the home screen.
 * parseSearchResults can put a collection image row and a description row first, based on flags in
 * the default pages config. It then adds one row per parsed product, or an empty-state row, and
 * returns the rows with a flag saying whether that empty row was added. buildHomeWidgets walks the
 * home page's widgets in order and skips hidden ones. It maps each numeric add-on type to one item
 * class, mostly by reading the widget's data array into AddonOptionData entries. Both methods read
 * shared global state from AppConstants, AppConfig, TranslationUtils and LocalStorage.
 */
package app.home

import android.content.Context
import adapter.AdapterItem
import app.api.AppConfigParser
import app.api.ShopifyParser
import app.zenravan.TranslationUtils
import com.qualaro.model.AddonOptionData
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.HomePage
import com.qualaro.model.ProductSection
import com.qualaro.robin.kotlin.appMonitor as exceptionLogger
import homewidget.AddonListItem
import homewidget.BannerItem
import homewidget.CategoryItem
import homewidget.DynamicBannerItem
import homewidget.HeaderItem
import homewidget.ImageListItem
import homewidget.ImageSliderItem
import homewidget.OptionItem
import homewidget.ProductGridItem
import homewidget.ProductSliderItem
import homewidget.ReservedItemsAdapter
import homewidget.ReviewItem
import homewidget.SliderItem
import homewidget.StyleItem
import homewidget.TextItem
import org.json.JSONObject
import search.PostItem
import searchresult.CollectionDescriptionItem
import searchresult.CollectionImageItem
import searchresult.EmptyItem
import searchresult.ProductItem
import app.storage.LocalStorage
import java.util.Locale

class HomeWidgetParser {

    companion object {
        /**
         * The first Pair value holds the rows in display order: header rows first, then product
         * rows or one EmptyItem. The second value is true only when the EmptyItem was added, which
         * happens only on a first page that parsed no products.
         */
        fun parseSearchResults(
            resJson: JSONObject, isFirstPage: Boolean
        ): Pair<List<PostItem>, Boolean> {

            val datalist = ArrayList<PostItem>()

            var isEmptyCaseDisplayed = false

            // Any other platform value returns an empty list and false without reading the
            // response at all.
            if (AppConstants.STORE_PLATFORM == "Shopify") {
                if (isFirstPage) {
                    // The header rows depend on the "config" object under "search-results-page".
                    // If that entry or its config is missing, or a flag is false, that row is
                    // skipped. Header rows are only considered on the first page, so later pages
                    // never repeat them.
                    AppConstants.DEFAULT_PAGES_JSON.optJSONObject("search-results-page")?.let {
                        it.optJSONObject("config")?.let { config ->
                            if (config.optBoolean("show_collection_image", false)) {
                                // A missing key reads as an empty string here, so the image row is
                                // added only when the response carries a non-empty URL.
                                val collectionImageURL = resJson.optString("collection_image")
                                val obj = CollectionImageItem()
                                if (collectionImageURL.isNotEmpty()) {
                                    obj.collectionImageUrl = collectionImageURL
                                    datalist.add(obj)
                                }
                            }
                            if (config.optBoolean("show_collection_description", false)) {
                                val collectionDescription =
                                    resJson.optString("collection_description")
                                if (collectionDescription.isNotEmpty()) {
                                    val collectionDescriptionItem = CollectionDescriptionItem()
                                    collectionDescriptionItem.collectionDescription =
                                        collectionDescription
                                    datalist.add(collectionDescriptionItem)
                                }
                            }
                        }
                    }
                }
                // Product rows keep the order that parseProducts returns and always come after any
                // header rows.
                val productList = ShopifyParser.parseProducts(resJson)

                if (productList.size > 0) {
                    for (product in productList) {
                        val productItem = ProductItem()
                        productItem.product = (product)
                        datalist.add(productItem)
                    }
                } else if (isFirstPage) {
                    val emptyItem = EmptyItem()
                    datalist.add(emptyItem)
                    isEmptyCaseDisplayed = true
                }
                AppConfigParser.hasNextPage(resJson)
            }

            return Pair(datalist, isEmptyCaseDisplayed)
        }

        /**
         * Each visible widget yields at most one item, in widget-list order. A null widget list
         * gives an empty result. Array entries are cast to JSONObject on each access, so a
         * non-object entry throws. Only types 6, 10 and 19 catch errors per entry. In types 1, 7
         * and 12, a thrown error leaves this method, and no list is returned.
         */
        fun buildHomeWidgets(context: Context, homePage: HomePage): List<AdapterItem> {
            val dataList = ArrayList<AdapterItem>()

            homePage.widgetList?.let {
                for (i in 0..<it.size) {
                    val addonBean = it[i]
                    // Hidden widgets are filtered before the type switch, so they add no item and
                    // leave no gap in the list.
                    if (addonBean.isShow) {
                        // A type code with no branch matches nothing and adds no item.
                        when (addonBean.addOnType) {

                            // Types 22, 21, 13, 16, 15 and 9 only wrap the widget bean in their
                            // item class. This method parses none of their data.
                            22 -> {
                                val headerItem = HeaderItem(addonBean)
                                dataList.add(headerItem)
                            }

                            21 -> {
                                val textItem = TextItem(addonBean)
                                dataList.add(textItem)
                            }

                            13 -> {
                                val reservedItem = ReservedItemsAdapter(addonBean)
                                dataList.add(reservedItem)
                            }

                            7 -> {
                                // In type 7 the name comes from TranslationUtils. Every other key
                                // is read only when present, so a missing field keeps the
                                // AddonOptionData default.
                                val newSliderList = ArrayList<AddonOptionData>()
                                for (j in 0..<addonBean.dataJSONArray.length()) {
                                    val slideBean = AddonOptionData()
                                    slideBean.name =
                                        (TranslationUtils.getTranslatedName(addonBean.dataJSONArray[j] as JSONObject))
                                    if ((addonBean.dataJSONArray[j] as JSONObject).has("imageUrl")) slideBean.imageUrl =
                                        ((addonBean.dataJSONArray[j] as JSONObject).getString("imageUrl"))
                                    // The aspect ratio is picked in three cases. With
                                    // multi-language on and an "images" object, the current
                                    // language's "aspect_ratio" wins, then the entry's own
                                    // "aspectRatio". If "images" has no entry for the current
                                    // language code, no ratio is set, even when "aspectRatio"
                                    // exists. With multi-language off or no "images",
                                    // "aspectRatio" is used when present. Example: language "fr"
                                    // with images holding only "en" leaves the default ratio.
                                    if (AppConfig.multiLanguageEnabled && (addonBean.dataJSONArray[j] as JSONObject).has(
                                            "images"
                                        )
                                    ) {
                                        if (((addonBean.dataJSONArray[j] as JSONObject).getJSONObject("images")
                                                .has(TranslationUtils.getLanguageCode()))
                                        ) {
                                            if (((addonBean.dataJSONArray[j] as JSONObject).getJSONObject(
                                                    "images"
                                                ).getJSONObject(TranslationUtils.getLanguageCode())).has("aspect_ratio")
                                            ) {
                                                slideBean.aspectRatio =
                                                    (addonBean.dataJSONArray[j] as JSONObject).getJSONObject(
                                                        "images"
                                                    ).getJSONObject(TranslationUtils.getLanguageCode()).getDouble(
                                                        "aspect_ratio"
                                                    )
                                            } else if ((addonBean.dataJSONArray[j] as JSONObject).has(
                                                    "aspectRatio"
                                                )
                                            ) {
                                                slideBean.aspectRatio =
                                                    ((addonBean.dataJSONArray[j] as JSONObject).getDouble("aspectRatio"))
                                            }
                                        }
                                    } else {
                                        if ((addonBean.dataJSONArray[j] as JSONObject).has(
                                                "aspectRatio"
                                            )
                                        ) {
                                            slideBean.aspectRatio =
                                                ((addonBean.dataJSONArray[j] as JSONObject).getDouble(
                                                    "aspectRatio"
                                                ))
                                        }
                                    }
                                    // In type 7, "type", "value", "translate_key" and
                                    // "overlay_strings" are each copied only when the entry has
                                    // that key.
                                    if ((addonBean.dataJSONArray[j] as JSONObject).has("type")) {
                                        slideBean.type =
                                            (addonBean.dataJSONArray[j] as JSONObject).getString("type")
                                    }
                                    if ((addonBean.dataJSONArray[j] as JSONObject).has("value")) {
                                        slideBean.value =
                                            (addonBean.dataJSONArray[j] as JSONObject).getString("value")
                                    }
                                    if ((addonBean.dataJSONArray[j] as JSONObject).has("translate_key")) {
                                        slideBean.translateKey =
                                            (addonBean.dataJSONArray[j] as JSONObject).getString("translate_key")
                                    }
                                    if ((addonBean.dataJSONArray[j] as JSONObject).has("overlay_strings")) {
                                        slideBean.overlayString =
                                            (addonBean.dataJSONArray[j] as JSONObject).getJSONArray("overlay_strings")
                                    }
                                    newSliderList.add(slideBean)
                                }
                                val addOnSlider =
                                    AddonListItem(
                                        newSliderList, addonBean
                                    )
                                dataList.add(addOnSlider)
                            }

                            1 -> {
                                // Type 1 requires "imageUrl", "value" and "type" in every entry,
                                // because getString throws when a key is missing. There is no
                                // per-entry catch, so one incomplete entry stops the whole build.
                                // Only "overlay_strings" is optional.
                                val slider = ArrayList<AddonOptionData>()
                                for (j in 0..<addonBean.dataJSONArray.length()) {
                                    val slideBean = AddonOptionData()
                                    slideBean.name =
                                        (TranslationUtils.getTranslatedName(addonBean.dataJSONArray[j] as JSONObject))
                                    slideBean.imageUrl =
                                        ((addonBean.dataJSONArray[j] as JSONObject).getString("imageUrl"))
                                    slideBean.value =
                                        (addonBean.dataJSONArray[j] as JSONObject).getString("value")
                                    slideBean.type =
                                        (addonBean.dataJSONArray[j] as JSONObject).getString("type")
                                    if ((addonBean.dataJSONArray[j] as JSONObject).has("overlay_strings")) {
                                        slideBean.overlayString =
                                            (addonBean.dataJSONArray[j] as JSONObject).getJSONArray("overlay_strings")
                                    }
                                    slider.add(slideBean)
                                }
                                val addOnSlider =
                                    SliderItem(slider, addonBean)
                                dataList.add(addOnSlider)
                            }

                            6 -> {
                                val slider = ArrayList<AddonOptionData>()
                                for (j in 0..<addonBean.dataJSONArray.length()) {
                                    // The try wraps each entry separately. An entry that lacks a
                                    // required key is logged and skipped, and the remaining slides
                                    // still go into the ImageSliderItem.
                                    try {
                                        val slideBean = AddonOptionData()
                                        slideBean.name =
                                            (TranslationUtils.getTranslatedName(addonBean.dataJSONArray[j] as JSONObject))
                                        slideBean.imageUrl =
                                            ((addonBean.dataJSONArray[j] as JSONObject).getString("imageUrl"))
                                        slideBean.value =
                                            (addonBean.dataJSONArray[j] as JSONObject).getString("value")
                                        slideBean.type =
                                            (addonBean.dataJSONArray[j] as JSONObject).getString("type")
                                        if ((addonBean.dataJSONArray[j] as JSONObject).has("overlay_strings")) {
                                            slideBean.overlayString =
                                                (addonBean.dataJSONArray[j] as JSONObject).getJSONArray(
                                                    "overlay_strings"
                                                )
                                        }
                                        // When "aspectRatio" is missing, it defaults to 1.0, where
                                        // width equals height.
                                        slideBean.aspectRatio =
                                            ((addonBean.dataJSONArray[j] as JSONObject).optDouble(
                                                "aspectRatio",
                                                1.0
                                            ))
                                        slider.add(slideBean)
                                    } catch (e: Exception) {
                                        exceptionLogger.logException(e, false)
                                        e.printStackTrace()
                                    }
                                }
                                val addOnSlider =
                                    ImageSliderItem(slider, addonBean)
                                dataList.add(addOnSlider)
                            }

                            16 -> {
                                val reviewItem = ReviewItem(addonBean)
                                dataList.add(reviewItem)
                            }

                            2 -> {
                                var title = ""

                                // Type 2 passes the whole data array to parseProductsBasic. The
                                // title and section are built only when at least one product is
                                // parsed. With no products, the ProductSliderItem still gets
                                // added, with an empty product list and no sections.
                                val products =
                                    AppConfigParser.parseProductsBasic(addonBean.dataJSONArray, context)

                                val productSections = ArrayList<ProductSection>()

                                if (products.isNotEmpty()) {
                                    // If the title has both "name" and "translate_key", the text
                                    // comes from getTranslatedText with the key and the name. With
                                    // only "name", the raw name is used. With neither, the title
                                    // stays an empty string.
                                    if (addonBean.title.has("name") && addonBean.title.has("translate_key")) {
                                        title = TranslationUtils.getTranslatedText(
                                            addonBean.title.getString("translate_key"),
                                            addonBean.title.getString("name")
                                        )
                                    } else if (addonBean.title.has("name")) {
                                        title = addonBean.title.getString("name")
                                    }

                                    productSections.add(
                                        ProductSection(
                                            title, products, addonBean.sort
                                        )
                                    )
                                }

                                // toList() gives the slider its own new list, while the section
                                // keeps the list returned by parseProductsBasic.
                                val productSlider =
                                    ProductSliderItem(
                                        products.toList(), productSections, addonBean
                                    )
                                dataList.add(productSlider)

                            }

                            // Type 11 parses exactly as type 2 does, but it builds a
                            // ProductGridItem. That item gets the parsed list itself, so the grid
                            // and its section share one list instance.
                            11 -> {
                                var title = ""

                                val products =
                                    AppConfigParser.parseProductsBasic(addonBean.dataJSONArray, context)

                                val productSections = ArrayList<ProductSection>()

                                if (products.isNotEmpty()) {
                                    if (addonBean.title.has("name") && addonBean.title.has("translate_key")) {
                                        title = TranslationUtils.getTranslatedText(
                                            addonBean.title.getString("translate_key"),
                                            addonBean.title.getString("name")
                                        )
                                    } else if (addonBean.title.has("name")) {
                                        title = addonBean.title.getString("name")
                                    }

                                    productSections.add(
                                        ProductSection(
                                            title, products, addonBean.sort
                                        )
                                    )
                                }

                                val productSlider =
                                    ProductGridItem(
                                        products, productSections, addonBean
                                    )
                                dataList.add(productSlider)

                            }

                            12 -> {
                                // Type 12 has the same required keys as type 1 and no per-entry
                                // catch, so a missing "imageUrl", "type" or "value" stops the
                                // build. Only "overlay_strings" is optional.
                                val slider = ArrayList<AddonOptionData>()
                                for (j in 0..<addonBean.dataJSONArray.length()) {
                                    val slideBean = AddonOptionData()
                                    slideBean.name =
                                        (TranslationUtils.getTranslatedName(addonBean.dataJSONArray[j] as JSONObject))
                                    slideBean.imageUrl =
                                        ((addonBean.dataJSONArray[j] as JSONObject).getString("imageUrl"))
                                    slideBean.type =
                                        (addonBean.dataJSONArray[j] as JSONObject).getString("type")
                                    slideBean.value =
                                        (addonBean.dataJSONArray[j] as JSONObject).getString("value")
                                    if ((addonBean.dataJSONArray[j] as JSONObject).has("overlay_strings")) {
                                        slideBean.overlayString =
                                            (addonBean.dataJSONArray[j] as JSONObject).getJSONArray("overlay_strings")
                                    }
                                    slider.add(slideBean)
                                }
                                val addOnSlider = ImageListItem(slider, addonBean)
                                dataList.add(addOnSlider)
                            }

                            10 -> {
                                val slider = ArrayList<AddonOptionData>()
                                for (j in 0..<addonBean.dataJSONArray.length()) {
                                    // As in type 6, each entry is tried on its own. A failing
                                    // entry is logged and dropped, and the BannerItem is built
                                    // from the rest.
                                    try {
                                        val slideBean = AddonOptionData()
                                        slideBean.name =
                                            TranslationUtils.getTranslatedName(addonBean.dataJSONArray[j] as JSONObject)
                                        // The type is read first because it decides how the value
                                        // is built. The lowercase comparison means "URL" and "Url"
                                        // also match. For example, value "/sale" with selected
                                        // language "de" becomes "/sale?lang=de". A value that
                                        // already has a query string still gets "?lang=" appended
                                        // as is.
                                        val type =
                                            (addonBean.dataJSONArray[j] as JSONObject).getString("type")
                                        // URL entries get the selected language appended when enabled
                                        if (type.lowercase(Locale.ROOT) == "url" && AppConfig.appendLanguageCode) slideBean.value =
                                            ((addonBean.dataJSONArray[j] as JSONObject).getString("value") + "?lang=" + LocalStorage.getString(
                                                "selected_language"
                                            )) else slideBean.value =
                                            ((addonBean.dataJSONArray[j] as JSONObject).getString("value"))
                                        slideBean.type =
                                            ((addonBean.dataJSONArray[j] as JSONObject).getString("type"))
                                        if ((addonBean.dataJSONArray[j] as JSONObject).has("imageUrl")) slideBean.imageUrl =
                                            ((addonBean.dataJSONArray[j] as JSONObject).getString("imageUrl"))
                                        // "imageUrl" and "config" are copied only when present, so
                                        // a banner entry may lack an image or config.
                                        if ((addonBean.dataJSONArray[j] as JSONObject).has("config")) slideBean.config =
                                            ((addonBean.dataJSONArray[j] as JSONObject).getJSONObject(
                                                "config"
                                            ))
                                        slider.add(slideBean)
                                    } catch (e: Exception) {
                                        exceptionLogger.logException(e, false)
                                        e.printStackTrace()
                                    }
                                }
                                val addOnSlider =
                                    BannerItem(slider, addonBean)
                                dataList.add(addOnSlider)
                            }

                            15 -> {
                                val reservedItem = OptionItem(addonBean)
                                dataList.add(reservedItem)
                            }

                            9 -> {
                                val reservedItem = StyleItem(addonBean)
                                dataList.add(reservedItem)
                            }

                            17 -> { // Category slider
                                // Type 17 ignores the widget's data array. It builds one slide per
                                // entry in the global category list, copying name, type and value.
                                // It also hands the category list itself to CategoryItem.
                                val categories = AppConfig.categories
                                val newSliderList = ArrayList<AddonOptionData>()
                                for (j in categories.indices) {
                                    val slideBean = AddonOptionData()
                                    slideBean.name = (categories[j].name)
                                    slideBean.type = (categories[j].type)
                                    slideBean.value = (categories[j].value)
                                    newSliderList.add(slideBean)
                                }
                                val addOnSlider = CategoryItem(
                                    categories, newSliderList, addonBean
                                )
                                dataList.add(addOnSlider)
                            }

                            19 -> {
                                // A single item is filled from all entries; later entries overwrite earlier ones
                                val slideBean = AddonOptionData()
                                // The shared bean is filled entry by entry, and fields from an
                                // earlier entry stay unless a later one sets them. Example: if
                                // entry A has "videoUrl" and entry B does not, the bean ends with
                                // B's name, value and type but A's video URL. A failing entry
                                // keeps whatever was set before the failure. The error goes to
                                // reportException instead of logException. An empty array gives a
                                // DynamicBannerItem with an unfilled bean.
                                for (j in 0..<addonBean.dataJSONArray.length()) {
                                    try {
                                        slideBean.jsonObject =
                                            (addonBean.dataJSONArray[j] as JSONObject)
                                        slideBean.name =
                                            (TranslationUtils.getTranslatedName(addonBean.dataJSONArray[j] as JSONObject))
                                        if ((addonBean.dataJSONArray[j] as JSONObject).has("videoUrl")) slideBean.videoUrl =
                                            ((addonBean.dataJSONArray[j] as JSONObject).getString("videoUrl"))
                                        slideBean.value =
                                            (addonBean.dataJSONArray[j] as JSONObject).getString("value")
                                        slideBean.type =
                                            (addonBean.dataJSONArray[j] as JSONObject).getString("type")
                                        slideBean.aspectRatio =
                                            (addonBean.dataJSONArray[j] as JSONObject).getDouble("aspectRatio")
                                        if ((addonBean.dataJSONArray[j] as JSONObject).has("overlay_strings")) {
                                            slideBean.overlayString =
                                                (addonBean.dataJSONArray[j] as JSONObject).getJSONArray(
                                                    "overlay_strings"
                                                )
                                        }
                                    } catch (e: Exception) {
                                        exceptionLogger.reportException(e, true)
                                    }
                                }
                                val addOnSlider =
                                    DynamicBannerItem(
                                        slideBean, addonBean
                                    )
                                dataList.add(addOnSlider)
                            }

                        }
                    }
                }
            }
            return dataList
        }
    }

}
