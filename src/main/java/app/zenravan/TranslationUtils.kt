package app.zenravan

import org.json.JSONObject

/**
 * The store's texts in the chosen language, as the store data gives them ("translations").
 */
object TranslationUtils {
    @JvmStatic
    var translations = JSONObject()

    private var selectedLanguage = "en"

    @JvmStatic
    fun getLanguageCode(): String = selectedLanguage

    @JvmStatic
    fun getStoreLanguageCode(): String = selectedLanguage

    @JvmStatic
    fun getselectedLanguage(): String = selectedLanguage

    @JvmStatic
    fun getText(key: String): String = translations.optString(key, key)

    @JvmStatic
    fun getTextOrDefault(key: String, default: String): String =
        translations.optString(key).ifEmpty { default }

    @JvmStatic
    fun translateOr(key: String, default: String): String = getTextOrDefault(key, default)

    @JvmStatic
    fun clear() {
        translations = JSONObject()
    }
}
