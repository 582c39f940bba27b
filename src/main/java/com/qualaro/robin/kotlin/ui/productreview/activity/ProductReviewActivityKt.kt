package com.qualaro.robin.kotlin.ui.productreview.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Writing a review of the product given by the "productID" extra.
 */
class ProductReviewActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Review ${intent.getStringExtra("productID") ?: ""}" })
    }
}
