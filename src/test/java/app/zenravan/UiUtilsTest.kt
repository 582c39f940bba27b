/*
 * Robolectric tests of UiUtils and PriceFormatter. They cover cart records added to or removed
 * from the local database and counted through CacheCleaner, and the min, max, multiple and combine
 * quantity rules. They also cover reading the numeric id from plain or Base64-encoded gid strings,
 * and writing amounts in the store's price format. product() builds a Product at price 2.5 and
 * sets only the limits it is given.
 */
package app.zenravan

import android.util.Base64
import com.qualaro.model.AppConfig
import com.qualaro.model.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.CacheCleaner
import storage.DatabaseHelper

@RunWith(RobolectricTestRunner::class)
class UiUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun product(id: String, name: String, quantity: Int, min: Int? = null, max: Int? = null,
                        multiple: Int? = null, combine: Int? = null) = Product().apply {
        productID = id
        this.name = name
        this.quantity = quantity
        sellingPrice = 2.5f
        min?.let { setMin_inventory_quantity(it) }
        max?.let { setMax_inventory_quantity(it) }
        this.multiple = multiple
        this.combine = combine
    }

    /**
     * validateCartQuantities reports through the static AppConfig.minMaxifyCombineProductValid, so
     * the flag is read right after each call.
     */
    private fun valid(vararg lines: Product): Boolean {
        UiUtils.validateCartQuantities(false, context, lines.toList(), null)
        return AppConfig.minMaxifyCombineProductValid
    }

    @Test
    fun cartRecordsAddUpInTheLocalCart() {
        val db = DatabaseHelper(context)
        UiUtils.updateCartRecord(true, db, product("1", "Basil", 2), context)
        UiUtils.updateCartRecord(true, db, product("2", "Thyme", 3), context)
        assertEquals(5, CacheCleaner.getCartCount(db))
        // Adding product 1 again with quantity 4 replaces its 2 instead of adding to it: 4 + 3 =
        // 7.
        UiUtils.updateCartRecord(true, db, product("1", "Basil", 4), context)
        assertEquals(7, CacheCleaner.getCartCount(db))
        // With false, product 2 is removed, leaving only Basil's 4.
        UiUtils.updateCartRecord(false, db, product("2", "Thyme", 3), context)
        assertEquals(listOf("Basil"), CacheCleaner.getProducts(db, "").map { it.name })
        assertEquals(4, CacheCleaner.getCartCount(db))
        db.close()
    }

    @Test
    fun minMaxRulesCheckEachLineAndCombinedLines() {
        assertTrue(valid(product("1", "Basil", 3, min = 2, max = 5)))
        assertFalse(valid(product("1", "Basil", 1, min = 2, max = 5)))
        assertFalse(valid(product("1", "Basil", 6, min = 2, max = 5)))
        // With multiple 2, a quantity of 3 is rejected and 4 is accepted.
        assertFalse(valid(product("1", "Basil", 3, multiple = 2)))
        assertTrue(valid(product("1", "Basil", 4, multiple = 2)))
        // Combined lines of one product count together: 2 + 3 lies within 4..6, 2 + 1 does not.
        assertTrue(valid(product("1", "Basil S", 2, min = 4, max = 6, combine = 1), product("1", "Basil L", 3, min = 4, max = 6, combine = 1)))
        assertFalse(valid(product("1", "Basil S", 2, min = 4, max = 6, combine = 1), product("1", "Basil L", 1, min = 4, max = 6, combine = 1)))
    }

    @Test
    fun shopifyIdsDecodeToTheirNumbers() {
        // NO_WRAP keeps the encoded text on one line, with no trailing newline.
        fun gid(s: String) = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)
        assertEquals("1001", UiUtils.extractCustomerId(gid("gid://shopify/Customer/1001")))
        assertEquals("42", UiUtils.extractProductVariantId(gid("gid://shopify/ProductVariant/42")))
        // A plain order gid with a query string still yields 77; text that is not a gid comes back
        // unchanged.
        assertEquals("77", UiUtils.extractOrderId("gid://shopify/Order/77?key=abc"))
        assertEquals("78", UiUtils.extractOrderId(gid("gid://shopify/Order/78")))
        assertEquals("plain", UiUtils.extractCustomerId("plain"))
    }

    @Test
    fun pricesFollowTheStoreFormat() {
        // {{amount}} is replaced by the amount with two decimals, so 12.5 gives $12.50. Without
        // it, priceFormat is put before the amount and rPriceFormat after it. formatPoints writes
        // no decimals.
        AppConfig.priceFormat = "\${{amount}}"
        assertEquals("$12.50", PriceFormatter.formatAmount(12.5f))
        AppConfig.priceFormat = "Rs. "
        AppConfig.rPriceFormat = " only"
        assertEquals("Rs. 3.00 only", PriceFormatter.formatAmount(3f))
        assertEquals("120", PriceFormatter.formatPoints(120f))
    }
}
