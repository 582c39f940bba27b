/*
 * Unwraps the object under "product" for AppConfigParser.parseProduct; getJSONObject throws
 * JSONException when that key is absent.
 */
package app.api

import com.qualaro.model.Product
import org.json.JSONObject

/** Reads a product of the "kr" catalogue, given under a "product" key. */
object KrProductParser {
    @JvmStatic
    fun parseKrProduct(json: JSONObject): Product = AppConfigParser.parseProduct(json.getJSONObject("product"))
}
