package com.qualaro.robin.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.zenravan.PriceFormatter
import storage.CacheCleaner
import storage.DatabaseHelper

/**
 * The cart: the lines of the local cart, with their quantity and price.
 */
class CartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val helper = DatabaseHelper(this)
        val lines = CacheCleaner.getProducts(helper, "").map {
            "${it.quantity} x ${it.name}  ${PriceFormatter.formatAmount(it.sellingPrice * it.quantity)}"
        }
        helper.close()
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(this@CartActivity, android.R.layout.simple_list_item_1, lines)
        })
    }

    companion object {
        @JvmField
        var countryCode: String = ""

        @JvmField
        var ZE_KEY: String = ""
    }
}
