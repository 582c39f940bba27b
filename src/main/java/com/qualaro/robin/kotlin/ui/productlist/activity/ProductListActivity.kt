/*
 * Inflates the product list layout with view binding and places a ProductListFragment in its
 * container on first creation.
 */
package com.qualaro.robin.kotlin.ui.productlist.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.foodwalas.R
import com.qualaro.robin.kotlin.ui.productlist.fragment.ProductListFragment
import databinding.ActivityProductListBinding

/**
 * The products of a collection, a vendor, a handle or a search, as the intent's extras name them:
 * the toolbar and the product list fragment.
 */
open class ProductListActivity : AppCompatActivity() {
    /**
     * Set in onCreate, so a subclass can touch it only after calling super.onCreate.
     */
    lateinit var binding: ActivityProductListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Skipped on recreation, when the fragment manager brings the fragment back itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.productListContainer, ProductListFragment()).commit()
        }
    }
}
