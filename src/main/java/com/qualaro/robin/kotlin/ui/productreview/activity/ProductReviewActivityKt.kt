/*
 * Hosts the review fragment as the activity's whole content.
 */
package com.qualaro.robin.kotlin.ui.productreview.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.ui.productreview.fragment.ProductReviewFragmentKt

/**
 * Writing a review of the product given by the "productID" extra.
 */
class ProductReviewActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the fragment manager has already restored the
        // fragment with its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, ProductReviewFragmentKt()).commit()
        }
    }
}
