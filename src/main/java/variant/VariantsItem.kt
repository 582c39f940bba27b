/*
 * Holds one product variant as mapped by Gson: each property reads the JSON key named in its
 * annotation, and every property is nullable with a null default, so absent keys stay null.
 */
package variant

import com.google.gson.annotations.SerializedName

data class VariantsItem(

	@field:SerializedName("admin_graphql_api_id")
	var adminGraphqlId: String? = null,

	@field:SerializedName("inventory_quantity")
	var inventoryQuantity: Int? = null,

	@field:SerializedName("image_id")
	val imageId: String? = null,

	@field:SerializedName("compare_at_price")
	var compareAtPrice: String? = null,

	@field:SerializedName("inventory_management")
	var inventoryManagement: String? = null,

	@field:SerializedName("title")
	val title: String? = null,

	@field:SerializedName("inventory_policy")
	val inventoryPolicy: String? = null,

	@field:SerializedName("price")
	var price: String? = null,

	@field:SerializedName("id")
	val id: String? = null,

	@field:SerializedName("product_id")
	val productId: String? = null,

	@field:SerializedName("sku")
	val sku: String? = null,

	@field:SerializedName("barcode")
	val barcode: String? = null
)
