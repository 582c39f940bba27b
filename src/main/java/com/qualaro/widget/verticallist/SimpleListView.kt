/*
 * Shows the entries' names in the platform's single-line row layout.
 */
package com.qualaro.widget.verticallist

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.ListView
import com.qualaro.model.AddonOptionData
import com.qualaro.model.BannerConfig

/**
 * A widget's entries as a plain list of their names, as tall as all its rows.
 */
class SimpleListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs) {

    fun bind(items: List<AddonOptionData>, config: BannerConfig) {
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items.map { it.name })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measuring with AT_MOST and a very large height makes the list report its full content
        // height. Inside a scrolling parent, it then shows every row instead of scrolling itself.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
