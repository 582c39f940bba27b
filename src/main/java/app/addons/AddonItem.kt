/*
 * Gson fills these classes from the "about_us" JSON by matching keys to field names. Keys must
 * therefore be spelled as the fields are, e.g. "translate_key" in a data entry but "translateKey"
 * in a title. Missing keys stay null.
 */
package app.addons

/** One section of an addon page (the store data's "about_us"): a titled list of entries or HTML content. */
data class AddonItem(
    val name: String? = null,
    val type: String? = null,
    val show: Boolean? = null,
    val title: Title? = null,
    val config: Config? = null,
    val data: List<AddonDataItem?>? = null
) {
    /**
     * fontSize is a Number, so both whole and decimal values parse.
     */
    data class Title(val showTitle: Boolean? = null, val name: String? = null, val translateKey: String? = null, val textColor: String? = null, val fontSize: Number? = null)

    data class Config(
        val fontSize: Number? = null, val showArrow: Boolean? = null, val showDivider: Boolean? = null, val textPadding: Int? = null,
        val finalHtml: String? = null, val content: String? = null, val padding: Int? = null
    )
}

/** An entry of a section's list: what it shows and what a tap opens (type and value). */
data class AddonDataItem(val name: String? = null, val value: String? = null, val type: String? = null, val translate_key: String? = null)
