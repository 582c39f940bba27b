/*
 * Hosts RewardsFragmentKt as the window's whole content. The fragment is added only on a fresh
 * start, because the fragment manager restores it after recreation.
 */
package com.qualaro.robin.kotlin.ui.rewards.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.ui.rewards.fragment.RewardsFragmentKt

/**
 * The signed-in customer's loyalty rewards.
 */
class RewardsActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, RewardsFragmentKt()).commit()
        }
    }
}
