/*
 * Passes the whole response object straight to AppConfigParser.parseProduct, with no unwrapping.
 */
package app.api

import com.qualaro.model.Product
import org.json.JSONObject

/** Reads one product as the product endpoint gives it. */
object SingleProductParser {
    @JvmStatic
    fun parseProduct(json: JSONObject): Product = AppConfigParser.parseProduct(json)
}
