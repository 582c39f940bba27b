/*
 * Keeps video surfaces by user id in insertion order and rebuilds the whole layout after each
 * change. addUserVideoSurface orders the map. layoutSurfaces then detaches every surface, inflates
 * the grid that fits the count, and fills the cells in map order.
 */
package com.qualaro.blynk.blynkAgora.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.databinding.FourViewBinding
import app.databinding.SixViewBinding
import com.foodwalas.R

/**
 * The live video's users, a video each: one fills the container, up to four share a 2x2 grid, more
 * the six-cell grid; the local user's video comes first.
 */
class BlynkVideoGridContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val surfaces = LinkedHashMap<Int, View>()

    fun addUserVideoSurface(uid: Int, surface: View, isLocal: Boolean) {
        // Removing first means a repeated uid replaces its old surface, and a remote user moves to
        // the end.
        surfaces.remove(uid)
        if (isLocal) {
            // LinkedHashMap keeps insertion order, so rebuilding it with uid first puts the local
            // user in the first cell.
            val others = LinkedHashMap(surfaces)
            surfaces.clear()
            surfaces[uid] = surface
            surfaces.putAll(others)
        } else surfaces[uid] = surface
        layoutSurfaces()
    }

    private fun layoutSurfaces() {
        // A View can have only one parent, so each surface leaves its old cell before it is added
        // again.
        surfaces.values.forEach { (it.parent as? ViewGroup)?.removeView(it) }
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        val cells: List<View> = when {
            surfaces.size <= 1 -> listOf(this)
            surfaces.size <= 4 -> FourViewBinding.bind(inflater.inflate(R.layout.four_view, this, false).also { addView(it) })
                .run { listOf(one, two, three, four) }
            else -> SixViewBinding.bind(inflater.inflate(R.layout.six_view, this, false).also { addView(it) })
                .run { listOf(one, two, three, threeOne, four, five) }
        }
        // zip stops at the shorter list. With three users the fourth cell stays empty, and
        // surfaces past the sixth are not shown.
        surfaces.values.zip(cells).forEach { (surface, cell) -> (cell as ViewGroup).addView(surface) }
    }
}
