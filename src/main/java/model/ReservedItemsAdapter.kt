/*
 * Holds one onboarding language option, read through Java-style getters. It is Serializable, so it
 * can go through Java serialization.
 */
package model

import java.io.Serializable

/** A language the onboarding page offers: its button's title and text size, and its code. */
class ReservedItemsAdapter(private val title: String, private val fontSize: Number?, private val languageCode: String) : Serializable {
    fun getTitle(): String = title

    fun getFont_size(): Number? = fontSize

    fun getLanguageCode(): String = languageCode
}
