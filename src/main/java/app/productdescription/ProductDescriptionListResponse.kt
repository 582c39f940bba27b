/*
 * Gson model for a product description response: a list of body_html sections, each holding HTML
 * content and an optional title with font size, font type, header type, name and show flag. Every
 * field is nullable, so a missing JSON key leaves null.
 */
package app.productdescription

import com.google.gson.annotations.SerializedName

data class ProductDescriptionListResponse(
    @SerializedName("body_html") var bodyHtml: List<BodyHtml?>?
) {
    data class BodyHtml(
        @SerializedName("content") var content: String?,
        @SerializedName("title") var title: Title?
    ) {
        data class Title(
            @SerializedName("fontSize") var fontSize: Int?,
            @SerializedName("fontType") var fontType: String?,
            @SerializedName("headerType") var headerType: String?,
            @SerializedName("name") var name: String?,
            @SerializedName("showTitle") var showTitle: Boolean?
        )
    }
}
