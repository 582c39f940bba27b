package com.qualaro.robin.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.api.StoreApi
import app.zenravan.PriceFormatter
import com.qualaro.model.AppConfig
import com.qualaro.model.Product
import com.qualaro.robin.kotlin.customWidget.webviewbanner.WebviewBannerWidget
import org.json.JSONArray
import org.json.JSONObject
import storage.CacheCleaner
import storage.DatabaseHelper

/**
 * The cart: the lines of the local cart, with their quantity and price, and the store's banners
 * placed above or below them by position once the cart's availability check brings them.
 */
class CartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val helper = DatabaseHelper(this)
        val cart = CacheCleaner.getProducts(helper, "")
        helper.close()
        val lines = cart.map { "${it.quantity} x ${it.name}  ${PriceFormatter.formatAmount(it.sellingPrice * it.quantity)}" }
        val page = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        page.addView(ListView(this).apply { adapter = ArrayAdapter(this@CartActivity, android.R.layout.simple_list_item_1, lines) })
        setContentView(page)
        val body = JSONObject().put("products", JSONArray(cart.map { JSONObject().put("product_id", it.productID).put("quantity", it.quantity) }))
        StoreApi.refreshCart(body.toString(), object : StoreApi.DefaultCallbacks() {
            override fun onProductsLoaded(products: List<Product>, shopifyProducts: List<Product>) = placeBanners(page)
        })
    }

    private fun placeBanners(page: LinearLayout) {
        AppConfig.cartWebViewBannerResponse?.byPosition()?.forEach { (position, banners) ->
            banners.forEach { banner ->
                val widget = WebviewBannerWidget(this).apply {
                    inflateViews()
                    loadWebViewContent(banner.data.orEmpty(), "", banner.type.equals("html", true), "cart", false,
                        banner.visibility, position, AlertDialog.Builder(this@CartActivity).create())
                }
                if (position.startsWith("above")) page.addView(widget, 0) else page.addView(widget)
            }
        }
    }

    companion object {
        @JvmField
        var countryCode: String = ""

        @JvmField
        var ZE_KEY: String = ""
    }
}
