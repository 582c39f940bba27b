package com.qualaro.robin.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.model.Product

/**
 * A product's page, for the productID it is opened with.
 */
class ProductDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val productId = intent.getStringExtra("productID") ?: ""
        if (selectedProduct.productID != productId) selectedProduct = Product().apply { productID = productId }
        currentProduct = selectedProduct
        setContentView(TextView(this).apply { text = selectedProduct.name.ifEmpty { productId } })
    }

    companion object {
        @JvmField
        var selectedProduct = Product()

        @JvmField
        var currentProduct = Product()
    }
}
