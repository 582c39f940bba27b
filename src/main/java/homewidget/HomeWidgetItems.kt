/*
 * Row models of the home list: the adapter tells the rows apart by class, and each row holds the
 * parsed entries and the BannerConfig of one widget. Most are plain holders. OptionItem turns its
 * widget's raw JSON array into entries when it is built, and DynamicBannerItem keeps its data
 * private behind accessors and answers campaignId from its config.
 */
package homewidget

import adapter.AdapterItem
import com.qualaro.model.AddonOptionData
import com.qualaro.model.BannerConfig
import com.qualaro.model.Category
import com.qualaro.model.Product
import com.qualaro.model.ProductSection

/*
 * The rows of the home list, one class for each kind of widget of the store's home page
 * (HomeWidgetParser builds them); each carries its widget's config and entries.
 */

/** Type 1: an image slider. */
class SliderItem(val items: List<AddonOptionData>, val config: BannerConfig?) : AdapterItem()

/** Type 6: a horizontal list of images. */
class ImageSliderItem(val items: List<AddonOptionData>, val widget: BannerConfig?) : AdapterItem()

/** Type 7: banners with a countdown to their end time. */
class AddonListItem(val items: List<AddonOptionData>, val widget: BannerConfig?) : AdapterItem()

/** Type 9: a coloured block that spaces the page. */
class StyleItem(val config: BannerConfig?) : AdapterItem()

/** Type 10: a list of banners. */
class BannerItem(val items: List<AddonOptionData>, val config: BannerConfig?) : AdapterItem()

/** Type 12: a simple list of entries. */
class ImageListItem(val items: List<AddonOptionData>, val config: BannerConfig?) : AdapterItem()

/** Type 17: the store's categories as a list. */
class CategoryItem(val categories: List<Category>, val listData: List<AddonOptionData>, val config: BannerConfig?) : AdapterItem()

/** Type 15: the widget's entries as a grid of tiles. */
class OptionItem(val widget: BannerConfig?) : AdapterItem() {
    /**
     * Filled once, when the object is built, from the widget's dataJSONArray, so later changes to
     * that array are not seen; every element added is an AddonOptionData.
     */
    val items: ArrayList<Any> = ArrayList<Any>().apply {
        // A null widget or a null array ends the apply block early and leaves the list empty.
        val data = widget?.dataJSONArray ?: return@apply
        for (i in 0 until data.length()) {
            // getJSONObject throws JSONException when an element is not an object, so one bad
            // element makes the whole construction fail.
            val entry = data.getJSONObject(i)
            add(AddonOptionData().apply {
                // optString gives an empty string for a missing key, so none of these four fields
                // is left null.
                name = entry.optString("name")
                imageUrl = entry.optString("imageUrl")
                type = entry.optString("type")
                value = entry.optString("value")
                // this.widget is the entry's own field and the bare widget is the constructor
                // parameter, so each entry points back to the config it came from.
                this.widget = widget
            })
        }
    }
}

/** Type 21: store-made HTML. */
class TextItem(val widget: BannerConfig?) : AdapterItem()

/** Type 22: the header with the checkout button. */
class HeaderItem(val widget: BannerConfig?) : AdapterItem()

/** Type 13: the list of replayed live videos. */
class ReservedItemsAdapter(val widget: BannerConfig?) : AdapterItem()

/** Type 16: the store's reviews. */
class ReviewItem(val widget: BannerConfig?) : AdapterItem()

/** Type 2: a slider of products. */
class ProductSliderItem(val products: List<Product>, val titles: List<ProductSection>, val widget: BannerConfig?) : AdapterItem()

/** Type 11: a grid of products. */
class ProductGridItem(val products: List<Product>, val widgetItems: List<ProductSection>, val widget: BannerConfig?) : AdapterItem()

/** Type 19: a video banner. */
class DynamicBannerItem(private val data: AddonOptionData, private val config: BannerConfig?) : AdapterItem() {
    /**
     * This is null when there is no config.
     */
    override val campaignId: String? get() = config?.campaignId

    fun addonData() = data

    fun bannerConfig() = config
}
