/*
 * A mutable cart line with its product, variant and collection identifiers, custom attributes held
 * as a JSON object, a quantity and unit, original and total prices; every string defaults to
 * AppConstants.EMPTY_STRING and every number to zero.
 */
package app.cart

import com.google.gson.JsonObject
import com.qualaro.model.AppConstants

data class LineItem(
    var lineItemHandle: String = AppConstants.EMPTY_STRING,
    var productId: String = AppConstants.EMPTY_STRING,
    var variantId: String = AppConstants.EMPTY_STRING,
    var collectionId: String = AppConstants.EMPTY_STRING,
    var lineItemType: String = AppConstants.EMPTY_STRING,
    var customAttributes: JsonObject = JsonObject(),
    var quantity: Int = 0,
    var unitPrice: Float = 0f,
    var originalUnitPrice: Float = 0f,  //original price of product
    var totalPrice: Float = 0f) {

    /**
     * Replaces the generated text with the label "LineItems" followed by all ten properties in
     * constructor order.
     */
    override fun toString(): String {
        return "LineItems(lineItemHandle=$lineItemHandle, productId=$productId, variantId=$variantId, collectionId=$collectionId, lineItemType=$lineItemType, customAttributes=$customAttributes, quantity=$quantity, unitPrice=$unitPrice, originalUnitPrice=$originalUnitPrice, totalPrice=$totalPrice)"
    }
}
