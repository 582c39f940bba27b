/*
 * Hosts ReviewFragmentKt as the whole content of the window.
 */
package com.qualaro.robin.kotlin.ui.reviewlist.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.ui.reviewlist.fragment.ReviewFragmentKt

/**
 * The reviews of the product that the caller set on ReviewFragmentKt.product.
 */
class ReviewActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, and adding another one would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, ReviewFragmentKt()).commit()
        }
    }
}
