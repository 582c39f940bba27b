/*
 * Lists AppConfig.geoLocations in a vertical RecyclerView through GeoLocationAdapter; the adapter
 * gets the list held when the screen is created.
 */
package com.qualaro.robin.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.location.GeoLocationAdapter
import com.qualaro.model.AppConfig

/** The store's locations, each its own app: picking another one restarts the app in it. */
class GeoLocationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = GeoLocationAdapter(this@GeoLocationActivity).apply { locations = AppConfig.geoLocations }
        })
    }
}
