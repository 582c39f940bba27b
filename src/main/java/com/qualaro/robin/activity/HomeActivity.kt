package com.qualaro.robin.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.zenravan.UiUtils
import com.foodwalas.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.qualaro.model.AppConstants

/**
 * The home screen: the store's toolbar, its home page list and the bottom navigation with the cart.
 */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        activeInstance = this
        currentPageName = "home"
        UiUtils.setupSimpleToolbar(this, AppConstants.APP_NAME)
        UiUtils.setupSearchButton(this, this)
        findViewById<View>(R.id.cartButton).setOnClickListener { openCart() }
        val navigation = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        bottomNavigation = navigation
        cartMenuItemId = R.id.nav_cart
        navigation.setOnNavigationItemSelectedListener { item ->
            if (item.itemId == R.id.nav_cart) openCart()
            item.itemId == R.id.nav_home
        }
    }

    override fun onResume() {
        super.onResume()
        UiUtils.updateCartBadge(this, this)
    }

    override fun onDestroy() {
        if (activeInstance === this) activeInstance = null
        super.onDestroy()
    }

    private fun openCart() = startActivity(Intent(this, CartActivity::class.java))

    companion object {
        @JvmField
        var activeInstance: HomeActivity? = null

        @JvmField
        var bottomNavigation: ViewGroup? = null

        @JvmField
        var cartMenuItemId: Int = -1

        @JvmField
        var currentPageName: String = ""

        @JvmField
        var checkoutWidget: View? = null
    }
}
