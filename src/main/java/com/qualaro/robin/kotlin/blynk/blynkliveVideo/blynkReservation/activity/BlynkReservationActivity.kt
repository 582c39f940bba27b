/*
 * Shows only a TextView holding the reservations title string; the screen reads no intent and
 * keeps no state.
 */
package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReservation.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The live video's reserved products, in their plainest form: the screen's title. */
class BlynkReservationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = getString(com.foodwalas.R.string.reservations_title) })
    }
}
