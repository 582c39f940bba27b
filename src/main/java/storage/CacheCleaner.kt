/*
 * Stores the local cart and wishlist in DatabaseHelper's tables. Methods that take a helper use
 * the caller's helper and leave it open. Methods without one build a fresh DatabaseHelper through
 * cart, which closes it when the block returns, so they return plain values and never cursors. A
 * cart line is identified by product_id together with option_string. toValues and toProduct map a
 * Product to and from a row, with custom attributes stored as JSON text. getProducts appends its
 * clause straight after the table name, so a non-empty clause must begin with a space, as in "
 * WHERE ...".
 */
package storage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.qualaro.model.Product
import com.qualaro.robin.kotlin.AppMonitor
import org.json.JSONObject

/**
 * Reads and writes the lines of the local cart (DatabaseHelper).
 */
object CacheCleaner {

    /** How many items the cart holds: the quantities of its lines added up. */
    @JvmStatic
    fun getCartCount(helper: DatabaseHelper): Int =
        helper.readableDatabase.rawQuery("SELECT SUM(quantity) FROM cart", null).use {
            // SUM without GROUP BY always yields one row, and that row holds NULL when no lines
            // exist.
            if (it.moveToFirst()) it.getInt(0) else 0
        }

    /** How many items the cart holds from a live video: its lines with these custom attributes. */
    @JvmStatic
    fun getLiveVideoCartCount(helper: DatabaseHelper?, customAttributes: String): Int =
        helper?.readableDatabase?.rawQuery("SELECT SUM(quantity) FROM cart WHERE custom_attributes = ?", arrayOf(customAttributes))
            ?.use { if (it.moveToFirst()) it.getInt(0) else 0 } ?: 0

    /** The cart's lines; [where] is a WHERE clause the caller builds, or "" for every line. */
    @JvmStatic
    fun getProducts(helper: DatabaseHelper, where: String): List<Product> =
        helper.readableDatabase.rawQuery("SELECT * FROM cart$where", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) toProduct(cursor) else null }.toList()
        }

    /** Empties the local cart. */
    @JvmStatic
    fun clearLocalCart(helper: DatabaseHelper?) {
        // Deletes every cart row; a null helper does nothing.
        helper?.writableDatabase?.delete("cart", null, null)
    }

    /** Drops the rest of what the device keeps for the store: the wishlist. */
    @JvmStatic
    fun clearLocalData(helper: DatabaseHelper?) {
        // Only the wishlist table is emptied, and the cart lines stay.
        helper?.writableDatabase?.delete("wishlist", null, null)
    }

    /**
     * Matches on name alone, so every line with that name goes, whatever its variant.
     */
    @JvmStatic
    fun deleteByName(helper: DatabaseHelper, name: String) {
        helper.writableDatabase.delete("cart", "name = ?", arrayOf(name))
    }

    /**
     * Compact JSON text, which toProduct parses back into a JSONObject.
     */
    @JvmStatic
    fun toAttributesString(attributes: JSONObject): String = attributes.toString()

    @JvmStatic
    fun insertProduct(product: Product, helper: DatabaseHelper, context: Context) {
        // Always adds a new row and never merges with an existing line for the same variant.
        helper.writableDatabase.insert("cart", null, toValues(product))
    }

    @JvmStatic
    fun updateProduct(product: Product, helper: DatabaseHelper) {
        // Matches by name, so every line with that name takes all of the product's values,
        // including its product_id and option_string.
        helper.writableDatabase.update("cart", toValues(product), "name = ?", arrayOf(product.name))
    }

    // A line is the product with its chosen variant (optionString, the variant's id).
    private const val LINE = "product_id = ? AND option_string = ?"

    /**
     * The order matches the two placeholders in LINE: product id first, then option string.
     */
    private fun line(product: Product) = arrayOf(product.productID, product.optionString)

    /**
     * The helper is built from the app context and is closed by use after the block, even when the
     * block throws.
     */
    private fun <T> cart(block: (DatabaseHelper) -> T): T = DatabaseHelper(AppMonitor.getAppContext()).use(block)

    /** How many of the product (its chosen variant) the cart holds; 0 when none. */
    @JvmStatic
    fun getCartQuantity(product: Product, userId: String): Int = cart { helper ->
        helper.readableDatabase.rawQuery("SELECT quantity FROM cart WHERE $LINE", line(product)).use {
            // Returns the first matching row's quantity. For example, a line of 3 when
            // max_inventory_quantity is null and availableQuantity is 3 makes
            // isCartLimitRestricted true.
            if (it.moveToFirst()) it.getInt(0) else 0
        }
    }

    /**
     * True when at least one row matches the product's line.
     */
    @JvmStatic
    fun isInCart(product: Product): Boolean = cart { helper ->
        helper.readableDatabase.rawQuery("SELECT 1 FROM cart WHERE $LINE", line(product)).use { it.moveToFirst() }
    }

    /** Writes the product's quantity to its cart line; false when it has none. */
    @JvmStatic
    fun updateQuantity(product: Product): Boolean = cart { helper ->
        helper.writableDatabase.update("cart", ContentValues().apply { put("quantity", product.quantity) }, LINE, line(product)) > 0
    }

    @JvmStatic
    fun removeFromCart(product: Product) {
        // Removes every row on that line; a product with no line is a no-op.
        cart { it.writableDatabase.delete("cart", LINE, line(product)) }
    }

    /** A new cart line for the product with its quantity; false when it cannot be written. */
    @JvmStatic
    fun addToCart(product: Product, userId: String, context: Context?): Boolean =
        cart { it.writableDatabase.insert("cart", null, toValues(product)) != -1L }

    /** Whether the cart already holds as many as the product allows. */
    @JvmStatic
    fun isCartLimitRestricted(product: Product): Boolean =
        getCartQuantity(product, "") >= (product.max_inventory_quantity ?: product.availableQuantity)

    /** The option title of the product's cart line, or "" when it has none. */
    @JvmStatic
    fun getStoredOptionTitle(productId: String, userId: String): String = cart { helper ->
        helper.readableDatabase.rawQuery("SELECT option_string FROM cart WHERE product_id = ?", arrayOf(productId)).use {
            // Takes the first row for the product whatever its variant, and orEmpty turns a NULL
            // column into "".
            if (it.moveToFirst()) it.getString(0).orEmpty() else ""
        }
    }

    /**
     * A null helper counts as not in the wishlist.
     */
    @JvmStatic
    fun isInWishlist(productId: String, db: DatabaseHelper?): Boolean =
        db?.readableDatabase?.rawQuery("SELECT 1 FROM wishlist WHERE product_id = ?", arrayOf(productId))?.use { it.moveToFirst() } ?: false

    @JvmStatic
    fun addToWishlist(product: Product, db: DatabaseHelper?, context: Context?) {
        // Because product_id is the primary key, CONFLICT_REPLACE overwrites an existing row, so
        // the wishlist keeps one row per product.
        db?.writableDatabase?.insertWithOnConflict("wishlist", null, ContentValues().apply {
            put("product_id", product.productID)
            put("name", product.name)
            put("image_url", product.imageUrl)
        }, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    @JvmStatic
    fun removeFromWishlist(product: Product, db: DatabaseHelper?, context: Context?) {
        db?.writableDatabase?.delete("wishlist", "product_id = ?", arrayOf(product.productID))
    }

    /**
     * The keys must match DatabaseHelper's cart columns, and id is left out so AUTOINCREMENT
     * assigns it.
     */
    private fun toValues(product: Product) = ContentValues().apply {
        put("product_id", product.productID)
        put("variant_id", product.variantID)
        put("name", product.name)
        put("handle", product.handle)
        put("image_url", product.imageUrl)
        put("option_string", product.optionString)
        put("custom_attributes", toAttributesString(product.customAttributes))
        put("campaign_id", product.campaignId)
        put("quantity", product.quantity)
        put("selling_price", product.sellingPrice)
        put("retail_price", product.retailPrice)
        put("min_quantity", product.min_inventory_quantity)
        put("max_quantity", product.max_inventory_quantity)
        put("multiple", product.multiple)
        put("combine", product.combine)
    }

    /**
     * Reads the row the cursor is already on; the caller moves it. getColumnIndexOrThrow throws
     * when a column is missing.
     */
    private fun toProduct(cursor: Cursor) = Product().apply {
        // Keeps a NULL column as null, so unset limits and counts stay unset on the product.
        fun int(column: String) = cursor.getColumnIndexOrThrow(column).let { if (cursor.isNull(it)) null else cursor.getInt(it) }
        fun text(column: String) = cursor.getString(cursor.getColumnIndexOrThrow(column)) ?: ""
        productID = text("product_id")
        variantID = text("variant_id")
        name = text("name")
        handle = text("handle")
        imageUrl = text("image_url")
        optionString = text("option_string")
        // An empty column becomes "{}" so the JSONObject constructor does not throw.
        customAttributes = JSONObject(text("custom_attributes").ifEmpty { "{}" })
        // Read as is, so a NULL campaign_id stays null, unlike the text columns, which become "".
        campaignId = cursor.getString(cursor.getColumnIndexOrThrow("campaign_id"))
        quantity = int("quantity") ?: 0
        sellingPrice = cursor.getFloat(cursor.getColumnIndexOrThrow("selling_price"))
        // The price the line was added at, before its quantity tiers.
        originalSellingPrice = sellingPrice
        retailPrice = cursor.getFloat(cursor.getColumnIndexOrThrow("retail_price"))
        // The limit setters are called only when a value was stored.
        int("min_quantity")?.let { setMin_inventory_quantity(it) }
        int("max_quantity")?.let { setMax_inventory_quantity(it) }
        multiple = int("multiple")
        combine = int("combine")
    }
}
