/*
 * Shows one styled button per onboarding language and, on a tap, saves the chosen language and
 * sends the user to the next screen. The click handler checks the network, then picks that screen
 * from AppConfig flags: the pre-landing page, the country list, or home once store data has
 * loaded. The home path runs showProgressDialog and then loadHome. loadHome's StoreApi callback
 * closes that dialog through dismissDialog on success, on error, or on a failure response, and the
 * shared dialog field ties these steps together. The context must be an Activity, because the
 * click and loading code casts it to one.
 */
package app.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallback
import app.api.AppConfigParser
import app.api.StoreApi
import app.analytics2.Analytics2
import app.zenravan.TranslationUtils
import app.zenravan.UiUtils
import app.home.AppSettings as AppKeys
import app.home.AppUtils
import com.foodwalas.R
import com.pnikosis.materialishprogress.ProgressWheel
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.kotlin.appMonitor as logger
import com.qualaro.robin.kotlin.ui.countrylistpage.activity.CountryListActivity
import com.qualaro.robin.kotlin.ui.prelandingpage.activity.PreLandingActivity
import com.qualaro.widget.other.FontTextView
import model.ReservedItemsAdapter
import app.preferences.PreferenceStore
import app.storage.LocalStorage

/**
 * languages may be null; getItemCount then reports 0, so onBindViewHolder is never asked for a
 * row.
 */
class LanguageAdapter(
    private val languages: List<ReservedItemsAdapter>?,
    val context: Context // Context for inflating layout
) :
    RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    // ViewHolder class
    class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val button: Button = itemView.findViewById(R.id.languageButtonId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_onboarding_button, parent, false)
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        // The !! is never reached with a null list, because binding only happens for positions
        // below getItemCount, which is 0 in that case.
        val language = languages!![position]
        holder.button.text = language.getTitle()
        holder.button.setTypeface(AppConstants.TYPEFACE_BOLD)
        // The size passes through toInt, so only whole sp values are applied; when getFont_size
        // returns null, setTextSize is not called.
        language.getFont_size()?.let { fontSize ->
            holder.button.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                fontSize.toInt().toFloat()
            )
        }

        // The tint comes from the onboarding page config's button_color, and every row gets the
        // same color.
        holder.button.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(
                AppConfig.onBoardPage
                    .optString("button_color")
            )
        )
        // SRC_ATOP paints the tint only over the background's visible pixels, so the button keeps
        // its shape.
        holder.button.backgroundTintMode = (PorterDuff.Mode.SRC_ATOP)

        holder.button.setOnClickListener {

            // An offline tap stops here with a dialog and saves nothing.
            if (!UiUtils.isNetworkConnected(context as Activity)) {
                UiUtils.showNoInternetDialog(context as Activity?, null, "")
                return@setOnClickListener
            }

            // Saved before any branch, so every path below has the chosen language in
            // LocalStorage.
            LocalStorage.setValue("selected_language", language.getLanguageCode())

            // With the country list hidden, a user with onboarding enabled and no saved
            // credentials goes to the pre-landing page; everyone else goes straight to home.
            if (AppConfig.hideOnBoardingCountryListPage) {
                if (AppConfig.onboardPageEnabled && !AppUtils.hasSavedCredentials()) {

                    PreferenceStore.put(
                        "ONBOARDING_PAGE_LANGUAGE_CODE",
                        language.getLanguageCode().toString()
                    )
                    // This path loads neither translations nor store data here. This activity is
                    // finished after the new one starts, so back does not return to the language
                    // list.
                    val intent2 = Intent(context, PreLandingActivity::class.java)
                    AppUtils.slideInFromRight(context as Activity)
                    context.startActivity(intent2)
                    (context as Activity).finish()
                } else {
                    // The dialog opens before translations load and before the store request
                    // starts, and it stays up until loadHome's callback dismisses it.
                    showProgressDialog()
                    TranslationUtils.load(context)
                    PreferenceStore
                        .put(
                            "ONBOARDING_PAGE_LANGUAGE_CODE",
                            language.getLanguageCode().toString()
                        )
                    loadHome()

                }
            } else {
                // With the country list shown, the chosen language item goes to
                // CountryListActivity as an extra, tagged with the onboarding source key.
                val intent2 = Intent(context, CountryListActivity::class.java)
                intent2.putExtra(AppKeys.StorageKeys.countryListKey, language)
                intent2.putExtra("source", AppKeys.StorageKeys.fromOnBoardingKey)
                TranslationUtils.load(context)
                PreferenceStore
                    .put(
                        "ONBOARDING_PAGE_LANGUAGE_CODE",
                        language.getLanguageCode().toString()
                    )
                context.startActivity(intent2)
                (context as Activity).finish()
            }
        }
    }

    override fun getItemCount(): Int {
        return languages?.size ?: 0
    }

    /**
     * Shared by showProgressDialog and dismissDialog; holds the most recently created progress
     * dialog.
     */
    private var dialog: AlertDialog? = null

    private fun showProgressDialog() {
        try {
            // A tap made while loading finds the open dialog and returns, so a second dialog is
            // never stacked on it.
            if (dialog != null && dialog!!.isShowing) {
                return
            }

            val layoutInflater: LayoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val customView: View = layoutInflater.inflate(
                R.layout.template_progress_popup, null,
                false
            )
            (customView.findViewById<View?>(R.id.loading_textview) as FontTextView).visibility =
                View.GONE
            try {
                // On a light primary color the wheel bar uses that color; on a dark one it uses
                // the primary text color instead.
                if (!UiUtils.isDarkColor(Color.parseColor(AppConstants.PRIMARY_COLOR))) {
                    (customView.findViewById<View?>(R.id.template_progress_wheel) as ProgressWheel)
                        .setBarColor(Color.parseColor(AppConstants.PRIMARY_COLOR))
                } else {
                    (customView.findViewById<View?>(R.id.template_progress_wheel) as ProgressWheel)
                        .setBarColor(Color.parseColor(AppConstants.PRIMARY_TEXT_COLOR))
                }
            } catch (e: Exception) {
                // A color that fails to parse leaves the wheel's default bar color, and the dialog
                // still opens.
                e.printStackTrace()
            }
            val dialogBuilder: AlertDialog.Builder =
                AlertDialog.Builder(context, R.style.MyDialogTheme)
            dialogBuilder.setView(customView)
            // Not cancelable, so the user cannot close it while the store request runs; only
            // dismissDialog closes it.
            dialogBuilder.setCancelable(false)
            dialog = dialogBuilder.create()
            dialog!!.show()
        } catch (e: java.lang.Exception) {
            logger.logError(e, true)
            e.printStackTrace()
        }
    }

    /** Loads the store's data in the chosen language and opens home (the pre-landing page goes on through it too). */
    fun loadHome() {

        try {
            // No request is made for an activity that is already finishing.
            if (!(context as Activity).isFinishing) {
                TranslationUtils.clear()
                StoreApi.fetchStoreData(object : ApiCallback<org.json.JSONObject?> {
                    override fun onSuccess(data: org.json.JSONObject?) {
                        // A null response skips the status check and goes straight to
                        // parseAppConfig with null.
                        if (data != null) {
                            // Check for VPN blocking error response
                            val status = data.optString("status", com.qualaro.model.AppConstants.EMPTY_STRING)
                            // A failure status that carries a translationKey stops navigation: the
                            // progress dialog closes and the alert appears.
                            if (status == "failure" && data.has("translationKey")) {
                                dismissDialog()
                                // Show VPN blocking message
                                UiUtils.showAlertDialog(
                                    context,
                                    TranslationUtils.translateOr(
                                        data.optString("translationKey"),
                                        context.getString(R.string.network_blocked_by_vpn)
                                    )
                                )
                                return
                            }
                        }
                        // On success the steps run in this order: apply the config, record the
                        // session, close the dialog, open HomeActivity, then finish this screen.
                        AppConfigParser.parseAppConfig(data, context)
                        Analytics2.trackSession(context)
                        dismissDialog()
                        val intent2 = Intent(context, HomeActivity::class.java)
                        AppUtils.slideInFromRight(context as Activity)
                        context.startActivity(intent2)
                        (context as Activity).finish()
                    }

                    override fun onError(errorMessage: String) {
                        // On error only the dialog closes; the user stays on the language list and
                        // can tap again.
                        dismissDialog()
                    }

                })
            }
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    private fun dismissDialog() {
        try {
            // Dismisses only a dialog that exists and is showing, so a call when nothing is open
            // does nothing.
            if (! (dialog == null ||
                        dialog == null ||
                        !dialog!!.isShowing)) {
                dialog!!.dismiss()
            }
        } catch (e: Exception) {
            logger.logError(e, true)
            e.printStackTrace()
        }
    }


}
