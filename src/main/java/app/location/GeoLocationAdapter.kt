package app.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.zenravan.AnalyticsTracker
import app.home.AppUtils
import app.identity.AnalyticsIdentity
import app.preferences.PreferenceStore
import app.resources.ViewIds
import storage.CacheCleaner
import storage.DatabaseHelper
import app.storage.LocalStorage
import com.foodwalas.R
import com.qualaro.model.AddonOptionData
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import com.qualaro.widget.other.FontTextView
import lowcode.bridge.LowCodeBridge

/**
 * Adapter class for displaying a list of geo-locations in a RecyclerView.
 * Handles UI rendering, user interactions, and app-level updates based on selection.
 */
class GeoLocationAdapter(
    private val context: Context
) : RecyclerView.Adapter<GeoLocationAdapter.LocationViewHolder>() {

    /** Backing list of geo-locations displayed in the list; the screen that shows it sets it. */
    var locations: List<AddonOptionData> = mutableListOf()

    /** Helper for accessing local database operations for cache cleanup. */
    private var database: DatabaseHelper = DatabaseHelper(context)


    /**
     * Clears the stored app, user and checkout data and, when available,
     * the cached database content before switching to another location.
     */
    private fun clearAppData() {
        // Wipes stored app identity, credentials and checkout state so the next location starts
        // fresh. Any failure is logged and swallowed, which can leave the data only partly
        // cleared.
        try {
            AppConfig.clearInstance()
            LocalStorage.setValue("selected_language", "")
            LocalStorage.remove("APP_ID")

            PreferenceStore.put("IS DEVELOPER MODE ENABLED", false)
            LocalStorage.setValue("CustomerEmailPrefs", "")
            LocalStorage.setValue("CustomerPassword", "")

            // Checkout / login artifacts
            PreferenceStore.put("USER EMAIL", "")
            PreferenceStore.put("USER ID", "")
            PreferenceStore.put("USER PASSWORD", "")
            MyApplicationKt.setSession(null)
            PreferenceStore.put("CHECKOUT_ID", "")
            LowCodeBridge.helper.clearCheckout()
            PreferenceStore.put("CHECKOUT_URL", "")
            PreferenceStore.put("MULTI PASS ENABLE", false)
            PreferenceStore.put("MULTI_PASS_ACCESS_TOKEN", "")
            PreferenceStore.put("GOOGLE SOCIAL LOGIN", false)
            PreferenceStore.put("FACEBOOK SOCIAL LOGIN", false)
            PreferenceStore.put("dontshowagain", false)
            // The stored app version is reset to a fixed value instead of being cleared.
            PreferenceStore.put("APP VERSION", "111")

            PreferenceStore.put(AppConstants.LIVE_VIDEO_CHANNEL_ID, AppConstants.EMPTY_STRING)
            // The cache tables are cleared, the user is logged out and the database is closed only
            // when the application reports a database. Without one, the user session stays in
            // place.
            if (MyApplicationKt.getInstance().getDatabase() != null) {
                CacheCleaner.clearLocalCart(database)
                CacheCleaner.clearLocalData(database)

                if (UserSession.getCurrentUser() != null)
                    UserSession.logoutUser()

                // The helper is closed after the wipes and logout. It is created once per adapter,
                // so a second switch from the same adapter reuses a helper that is already closed.
                database.close()
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * ViewHolder class for a single geo-location list item.
     *
     * Holds references to UI components: store name and flag/logo image.
     */
    inner class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val storeNameView: FontTextView = itemView.findViewById(ViewIds.tvStoreName)
        val flagView: AppCompatImageView = itemView.findViewById(ViewIds.ivFlag)
    }

    /**
     * Binds data to a given [LocationViewHolder] for the item at [position].
     * Sets location name and image, and handles item click action.
     */
    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val data = locations[position]

        try {
            holder.storeNameView.text = data.display_name
            AppUtils.instance.loadImage(holder.flagView, data.getImageUrl(), context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Handle click to change location and update app state
        holder.itemView.setOnClickListener { _ ->
            try {
                // Choosing the running location (the one picked last, else the app id the app runs
                // when none was picked yet) only updates the display name and closes the screen,
                // with no data wipe or restart.
                if (AppConstants.getlocalMultipleGeoAppId(context).ifEmpty { AppConstants.APP_ID }.equals(data.appid)) {
                    AppConstants.setlocalMultipleGeoDisplayName(context, data.display_name)

                    (context as Activity).finish()
                } else {
                    (context as Activity).finish()

                    // Home is closed before the wipe so that it does not keep running with stale
                    // config or session state.
                    HomeActivity.activeInstance?.finish()
                    //  change app id when location changes
                    clearAppData()

                    // The globals are reset after clearAppData, because AppConfig.clearInstance
                    // would otherwise discard the values set here. The new app id is also stored
                    // locally so it survives the restart.
                    AppConstants.MULTIPLE_GEO_LOCATION_ENABLED = false
                    AppConstants.APP_LOGO_URL = ""
                    AppConstants.APP_ID = data.appid
                    AppConstants.setlocalMultipleGeoAppId(context, data.appid)
                    AppConstants.setlocalMultipleGeoDisplayName(context, data.display_name)

                    //  Reset services and pass the new app id
                    AnalyticsTracker.reset()
                    AnalyticsIdentity.setAppId(AppConstants.APP_ID)

                    // Restart from the splash screen
                    context.startActivity(
                        Intent(context, SplashActivityKt::class.java)
                            .putExtra("preview", false)
                            .putExtra("APP_ID", AppConstants.APP_ID)
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Inflates and returns a new instance of `LocationViewHolder` for the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_geo_location, parent, false)
        return LocationViewHolder(view)
    }

    /**
     * Returns total item count in the dataset.
     */
    override fun getItemCount(): Int = locations.size

    /**
     * Returns the position as the view type of the item.
     */
    override fun getItemViewType(position: Int): Int = position
}
