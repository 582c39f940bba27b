/*
 * Adds two helpers to a RecyclerView. setLoading halves the opacity while loading. reload redraws
 * every item, then restores full opacity.
 */
package com.qualaro.widget.gridview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A grid of product cards that can be dimmed while it refreshes, and redrawn. */
class ProductGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    fun setLoading(loading: Boolean) {
        alpha = if (loading) 0.5f else 1f
    }

    fun reload() {
        adapter?.notifyDataSetChanged()
        setLoading(false)
    }
}
