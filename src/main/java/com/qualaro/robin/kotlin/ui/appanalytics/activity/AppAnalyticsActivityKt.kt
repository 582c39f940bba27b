/*
 * Builds the analytics screen in code: a tab strip above a pager whose three pages are the event,
 * push notification and product fragments. The adapter lists each page with its title. The tab
 * strip is tied to the pager last, so it makes one tab per page from those titles.
 */
package com.qualaro.robin.kotlin.ui.appanalytics.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.analytics.ui.TitledPagerAdapter
import com.foodwalas.R
import com.google.android.material.tabs.TabLayout
import com.qualaro.robin.kotlin.ui.appanalytics.fragment.EventAnalyticsFragmentKt
import com.qualaro.robin.kotlin.ui.appanalytics.fragment.ProductAnalyticsFragmentKt
import com.qualaro.robin.kotlin.ui.appanalytics.fragment.PushNotificationAnalyticsFragmentKt

/**
 * The store app's analytics, in tabs: its events, its push notifications and its products.
 */
class AppAnalyticsActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tabs = TabLayout(this)
        // A pager whose pages are fragments needs a view id to place them under; generateViewId
        // gives one that won't clash with resource ids.
        val pager = ViewPager(this).apply { id = View.generateViewId() }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            // With height 0 and weight 1, the pager takes all the height the tabs leave.
            addView(pager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        pager.adapter = TitledPagerAdapter(supportFragmentManager).apply {
            addFragment(EventAnalyticsFragmentKt(), getString(R.string.analytics_event_tab))
            addFragment(PushNotificationAnalyticsFragmentKt(), getString(R.string.analytics_push_tab))
            addFragment(ProductAnalyticsFragmentKt(), getString(R.string.analytics_product_tab))
        }
        tabs.setupWithViewPager(pager)
    }
}
