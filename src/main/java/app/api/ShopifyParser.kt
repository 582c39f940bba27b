/*
 * Turns storefront JSON into products and orders, reading each product through AppConfigParser and
 * building orders itself.
 */
package app.api

import com.qualaro.model.Order
import com.qualaro.model.Product
import org.json.JSONObject

/**
 * Reads the storefront's JSON: a product into the given one, a product list, and orders.
 */
object ShopifyParser {
    @JvmStatic
    fun parseShopifyProduct(json: JSONObject, product: Product): Product {
        val parsed = AppConfigParser.parseProduct(json)
        // Quantity and custom attributes come from the given product, overriding whatever the JSON
        // read set.
        parsed.quantity = product.quantity
        parsed.customAttributes = product.customAttributes
        return parsed
    }

    /**
     * A missing "products" array is passed on as an empty array, not null.
     */
    @JvmStatic
    fun parseShopifyProducts(json: JSONObject): List<Product> =
        AppConfigParser.parseProducts(json.optJSONArray("products") ?: org.json.JSONArray(), null)

    @JvmStatic
    fun parseProducts(json: JSONObject): List<Product> = parseShopifyProducts(json)

    @JvmStatic
    fun parseOrders(json: JSONObject): List<Order> {
        val orders = json.optJSONArray("orders") ?: return emptyList()
        return (0 until orders.length()).map {
            val order = orders.getJSONObject(it)
            // A missing items array counts as 0 items, and optDouble yields NaN for a missing
            // total_price.
            Order(order.optString("id"), order.optDouble("total_price").toFloat(), order.optJSONArray("items")?.length() ?: 0)
        }
    }
}
