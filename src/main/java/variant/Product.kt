/*
 * Gson fills the annotated constructor fields from the JSON keys of the same names.
 * adapterPosition is a Java transient field, which Gson skips by default, so it is never read from
 * or written to JSON. It stays 0 until the list showing the product sets it. Options carry plain
 * string values.
 */
package variant

import com.google.gson.annotations.SerializedName

/**
 * A product of a live or replayed campaign, with its options and variants, and when it comes up in
 * the video (productStartTime, server time in seconds, as the campaign's start and end times).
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
    /** The product's row in the list that shows it. */
    @Transient
    var adapterPosition: Int = 0

    data class Image(@SerializedName("src") val src: String? = null)

    data class Option(
        @SerializedName("name") val name: String? = null,
        @SerializedName("values") val values: List<String>? = null
    )
}
