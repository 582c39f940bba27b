/*
 * Shows one product's page and keeps the product in the companion's shared selectedProduct and
 * currentProduct. onCreate builds the name, the price and two buttons from the product already
 * held: it reuses that product when its id matches the intent's productID and starts a blank one
 * otherwise. onResume then reloads the full product from the store and rewrites both shared fields
 * and the texts. The buy and review buttons read selectedProduct when tapped, so once the fetch
 * has answered they see the reloaded product.
 */
package com.qualaro.robin.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiCallback
import app.api.StoreApi
import app.zenravan.PriceFormatter
import com.foodwalas.R
import com.qualaro.model.AppConstants
import com.qualaro.model.Product
import com.qualaro.robin.kotlin.integration.backinstock.VariantsBottomSheetFragment
import com.qualaro.robin.kotlin.ui.reviewlist.activity.ReviewActivityKt
import com.qualaro.robin.kotlin.ui.reviewlist.fragment.ReviewFragmentKt

/**
 * A product's page, for the productID it is opened with: its name, its price, the buy button that
 * opens the variant sheet (the options are chosen there, and the product goes into the cart) and
 * the way to its reviews.
 */
class ProductDetailsActivity : AppCompatActivity() {

    private lateinit var name: TextView
    private lateinit var price: TextView
    /**
     * Set after the first successful fetch; it belongs to this activity instance, so a recreated
     * activity starts at false again.
     */
    private var viewTracked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes the empty id, which onResume still sends to the fetch.
        val productId = intent.getStringExtra("productID") ?: ""
        // A held product with the same id is kept, so its name shows at once; a product with any
        // other id is replaced, so an earlier page's product is not shown under this id.
        if (selectedProduct.productID != productId) selectedProduct = Product().apply { productID = productId }
        currentProduct = selectedProduct
        // Until the fetch answers, a blank product shows its id as the name.
        name = TextView(this).apply { text = selectedProduct.name.ifEmpty { productId } }
        price = TextView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(price)
            addView(Button(context).apply {
                // The store's product page names its buy button.
                text = AppConstants.DEFAULT_PAGES_JSON.optJSONObject("product-page")?.optJSONObject("widgets")?.optJSONObject("buyButton")
                    ?.optString("text").orEmpty().ifEmpty { getString(R.string.buy_now_button_title) }
                setOnClickListener {
                    VariantsBottomSheetFragment(selectedProduct, context, this@ProductDetailsActivity).show(supportFragmentManager, "variants")
                }
            })
            addView(Button(context).apply {
                text = getString(R.string.user_reviews_title_text)
                setOnClickListener {
                    ReviewFragmentKt.product = selectedProduct
                    startActivity(Intent(context, ReviewActivityKt::class.java))
                }
            })
        })
    }

    /**
     * A widget's or a link's product has only some of its details: the page loads the whole
     * product (its rating and review count too) from the store, again each time it shows, so a
     * review written meanwhile is counted.
     */
    override fun onResume() {
        super.onResume()
        StoreApi.fetchProduct("productid", intent.getStringExtra("productID") ?: "", object : ApiCallback<Product> {
            override fun onSuccess(data: Product) {
                selectedProduct = data
                currentProduct = data
                name.text = data.name
                price.text = PriceFormatter.formatAmount(data.sellingPrice)
                // The store's Zenravan tracker hears of the page once, not at each return to it.
                if (!viewTracked) app.zenravan.AnalyticsTracker.zenravan?.trackProductViewed(data)
                viewTracked = true
            }

            // A failed fetch leaves the page as onCreate built it, with an empty price.
            override fun onError(errorMessage: String) {}
        })
    }

    companion object {
        @JvmField
        var selectedProduct = Product()

        @JvmField
        var currentProduct = Product()
    }
}
