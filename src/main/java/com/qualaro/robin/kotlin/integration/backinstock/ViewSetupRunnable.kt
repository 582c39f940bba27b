/*
 * Copies the sheet fragment's current button label and colour onto three views found inside the
 * given view.
 */
package com.qualaro.robin.kotlin.integration.backinstock

import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import app.resources.ViewIds
import com.qualaro.widget.other.FontTextView

/** Shows the sheet's current buy-button label and colour on its button. */
class ViewSetupRunnable(private val view: View, private val fragment: VariantsBottomSheetFragment) : Runnable {
    override fun run() {
        // The getters are read on every run, so posting the runnable again shows whatever the
        // fragment holds at that moment.
        view.findViewById<FontTextView>(ViewIds.buyButtonText).text = fragment.getCurrentButtonText()
        // The card and the layout inside it get the same colour, so no other shade shows between
        // them.
        view.findViewById<CardView>(ViewIds.buyButtonCard).setCardBackgroundColor(fragment.getButtonColor())
        view.findViewById<LinearLayout>(ViewIds.buyButtonLayout).setBackgroundColor(fragment.getButtonColor())
    }
}
