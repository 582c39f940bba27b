/*
 * SQLite store, at version 2, holding the cart table and the wishlist table, which CacheCleaner
 * reads and writes. A fresh install and an upgraded one end up with the same two tables because
 * onCreate runs the upgrade step itself. getCheckoutData and isAvailable give callers a quick look
 * at the cart without opening cursors themselves.
 */
package storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The local cart: one row a cart line, kept on the device until checkout.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "cart.db", null, 2) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE cart (id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, variant_id TEXT, " +
                "name TEXT, handle TEXT, image_url TEXT, option_string TEXT, custom_attributes TEXT, " +
                "campaign_id TEXT, quantity INTEGER, selling_price REAL, retail_price REAL, " +
                "min_quantity INTEGER, max_quantity INTEGER, multiple INTEGER, combine INTEGER)"
        )
        // Creates the version 2 wishlist too, so a new database matches one upgraded from version
        // 1.
        onUpgrade(db, 1, 2)
    }

    /**
     * Ignores the version numbers. IF NOT EXISTS lets this run again on a database that already
     * has the wishlist.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Version 2 keeps the products the shopper marked as favourites.
        db.execSQL("CREATE TABLE IF NOT EXISTS wishlist (product_id TEXT PRIMARY KEY, name TEXT, image_url TEXT)")
    }

    /** The lines a checkout would be made of, or null when the cart is empty. */
    fun getCheckoutData(): List<com.qualaro.model.Product>? = CacheCleaner.getProducts(this, "").ifEmpty { null }

    /** Whether the cart database can be opened. */
    fun isAvailable(): Boolean = try {
        // Opening can throw when the database cannot be created or opened, and that is reported as
        // false.
        writableDatabase.isOpen
    } catch (e: Exception) {
        false
    }
}
