/*
 * Looks up store texts in one shared JSONObject and keeps the chosen language code in memory. load
 * reads the code from LocalStorage, whoever sets translations replaces it whole, and clear empties
 * it. The lookups differ in their fallback: getText returns the key itself, the calls that take a
 * default return that default, and translate(key) returns an empty string. Most other entry points
 * are aliases of these.
 */
package app.zenravan

import org.json.JSONArray
import org.json.JSONObject

/**
 * The store's texts in the chosen language, as the store data gives them ("translations").
 */
object TranslationUtils {
    @JvmStatic
    var translations = JSONObject()

    private var selectedLanguage = "en"

    /**
     * getLanguageCode, getStoreLanguageCode and getselectedLanguage all return the same value.
     */
    @JvmStatic
    fun getLanguageCode(): String = selectedLanguage

    /** What the store's banner pages are told about the app (shared with the low-code bridge). */
    @JvmField
    val helper = lowcode.bridge.LowCodeBridge.helper

    @JvmStatic
    fun getStoreLanguageCode(): String = selectedLanguage

    @JvmStatic
    fun getselectedLanguage(): String = selectedLanguage

    @JvmStatic
    fun getText(key: String): String = translations.optString(key, key)

    /**
     * optString gives an empty string for a missing key, so a translation that is missing or empty
     * both fall back to default.
     */
    @JvmStatic
    fun getTextOrDefault(key: String, default: String): String =
        translations.optString(key).ifEmpty { default }

    @JvmStatic
    fun translateOr(key: String, default: String): String = getTextOrDefault(key, default)

    /** A widget entry's name in the chosen language ("name_<code>"), else its "name". */
    @JvmStatic
    fun getTranslatedName(json: JSONObject): String =
        json.optString("name_$selectedLanguage").ifEmpty { json.optString("name") }

    @JvmStatic
    fun getTranslatedText(key: String, name: String): String = getTextOrDefault(key, name)

    /** A widget title's text: its translation by "translate_key", else its "name". */
    @JvmStatic
    fun getTitleText(title: JSONObject): String =
        getTextOrDefault(title.optString("translate_key"), title.optString("name"))

    @JvmStatic
    fun getTranslatedTitle(title: JSONObject): String = getTitleText(title)

    /** Replaces each "{{key}}" of a widget's HTML by the text of its entries' translate_key. */
    @JvmStatic
    fun translate(html: String?, entries: JSONArray): String? {
        // Null html gives null.
        var text = html ?: return null
        // Example: with translations {"buy":"Add"} and an entry whose translate_key is "buy",
        // "<b>{{buy}}</b>" becomes "<b>Add</b>". A key with no translation is replaced by the key
        // text itself.
        for (i in 0 until entries.length()) {
            val key = entries.optJSONObject(i)?.optString("translate_key").orEmpty()
            if (key.isNotEmpty()) text = text.replace("{{$key}}", getText(key))
        }
        return text
    }

    @JvmStatic
    fun fetchTranslation(key: String): String = getText(key)

    @JvmStatic
    fun translate(key: String, default: String): String = getTextOrDefault(key, default)

    /** The key's translation, or "" when the store has none. */
    @JvmStatic
    fun translate(key: String): String = translations.optString(key)

    /**
     * A null fallback uses the key, so an untranslated key shows as its own text.
     */
    @JvmStatic
    fun fetchTranslation(key: String?, fallback: String?): String = getTextOrDefault(key.orEmpty(), fallback ?: key.orEmpty())

    /** Takes the language the customer chose (onboarding's "selected_language"), English if none. */
    @JvmStatic
    fun load(context: android.content.Context) {
        // Only the language changes; translations is left as it is.
        selectedLanguage = app.storage.LocalStorage.fetchValue("selected_language").ifEmpty { "en" }
    }

    @JvmStatic
    fun clear() {
        // The language code is kept.
        translations = JSONObject()
    }
}
