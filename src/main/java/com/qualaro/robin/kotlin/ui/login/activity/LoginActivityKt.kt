/*
 * Puts one fragment into the login layout's frLogin container, chosen by the source extra.
 */
package com.qualaro.robin.kotlin.ui.login.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.foodwalas.R
import com.qualaro.model.AppConstants
import com.qualaro.robin.fragment.MainFragment
import com.qualaro.robin.kotlin.ui.login.fragment.LoginFragmentKt

/**
 * The login screen, opened with the "source" it returns to and the "productid" it was opened for;
 * from the My Account tab it holds the tab's MainFragment.
 */
class LoginActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_kt)
        // After recreation the fragment manager has already restored the fragment; adding again
        // would stack a second one.
        if (savedInstanceState != null) return
        val source = intent.getStringExtra("source").orEmpty()
        // A missing source extra becomes an empty string, and so gets the login fragment.
        val fragment = if (source == AppConstants.BOTTOM_BAR_MY_ACCOUNT) MainFragment() else LoginFragmentKt.newInstance(source, null, false)
        supportFragmentManager.beginTransaction().add(R.id.frLogin, fragment).commit()
    }
}
