package catalog

import com.google.gson.annotations.SerializedName
import variant.VariantsItem

/**
 * A product of a live or replayed campaign, with its options and variants, and when it comes up in
 * the video (productStartTime, seconds from the start).
 */
data class Product(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("handle") val handle: String? = null,
    @SerializedName("image") val image: Image? = null,
    @SerializedName("options") val options: List<Option?>? = null,
    @SerializedName("variants") val variants: List<VariantsItem?>? = null,
    @SerializedName("product_start_time") val productStartTime: String? = null
) {
    data class Image(@SerializedName("src") val src: String? = null)

    data class Option(
        @SerializedName("name") val name: String? = null,
        @SerializedName("values") val values: List<String?>? = null
    )
}
