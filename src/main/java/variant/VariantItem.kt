package variant

/** A value of a product's last option as the variant pickers list it: its variant's price and stock. */
data class VariantItem(
    val title: String,
    val price: String,
    val compareAtPrice: String?,
    val inventoryQuantity: Int?,
    val inventoryPolicy: String?,
    val inventoryManagement: String?
)
