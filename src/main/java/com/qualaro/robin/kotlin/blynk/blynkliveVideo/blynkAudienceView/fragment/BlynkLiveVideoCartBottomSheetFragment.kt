package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.foodwalas.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import storage.CacheCleaner
import storage.DatabaseHelper

/**
 * The cart of a live video, in its plainest form: the cart's lines added during the campaign, each
 * with its quantity and a button that removes it; [onChanged] gets the campaign's count after each.
 */
class BlynkLiveVideoCartBottomSheetFragment(
    private val campaignId: String,
    private val fromLiveVideo: Boolean,
    private val onChanged: (Int) -> Unit
) : BottomSheetDialogFragment() {

    /** The constructor a fragment manager recreates the sheet with: without its campaign and caller it closes. */
    constructor() : this("", false, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        showLines()
        return list
    }

    private fun lines() = DatabaseHelper(requireContext()).use { CacheCleaner.getProducts(it, "") }.filter { it.campaignId == campaignId }

    private fun showLines() {
        list.removeAllViews()
        list.addView(TextView(requireContext()).apply { setText(R.string.blynk_label_live_video_view_cart) })
        for (line in lines()) {
            list.addView(TextView(requireContext()).apply { text = "${line.name} x ${line.quantity}" })
            list.addView(Button(requireContext()).apply {
                setText(R.string.remove_cart)
                setOnClickListener {
                    CacheCleaner.removeFromCart(line)
                    showLines()
                    onChanged(lines().sumOf { it.quantity })
                }
            })
        }
    }
}
