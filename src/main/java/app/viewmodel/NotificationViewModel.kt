/*
 * Backs the store lookup and push-notification screens: it searches clients, fetches app info,
 * sends a push request, sets up Intercom for the user, saves a chosen store's details in
 * PreferenceStore and checks the push form. The network methods share one pattern: offline they
 * report a no-connection Throwable, online they unfold the repository result into the error or
 * success callback. setupIntercom reads the developer-mode flag from PreferenceStore, so that flag
 * must already be stored for it to have effect.
 */
package app.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.foodwalas.R
import com.google.android.material.textfield.TextInputEditText
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.appMonitor as appUtils
import com.qualaro.robin.kotlin.data.model.response.PushNotificationResponse
import com.qualaro.robin.kotlin.data.model.response.StoreInfo
import request.PushNotificationRequest
import app.repository.ClientRepository
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.identity.Registration
import okhttp3.ResponseBody
import app.preferences.PreferenceStore

class NotificationViewModel constructor(private val repository: ClientRepository) :
    ViewModel() {

    private var searchResults : LiveData<List<StoreInfo>>? = null

    companion object{

    }

    /**
     * On success the LiveData is kept in searchResults before it goes to the callback, so the view
     * model holds the latest search.
     */
    fun searchProducts(
        query: String,
        successBlock: (LiveData<List<StoreInfo>>) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {

        if(appUtils.isNetworkConnected()) {
            repository.searchClients(query).fold({
                errorBlock(it)
            }, {
                searchResults = it
                successBlock(it)
            })
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun fetchResponse(
        query: String,
        successBlock: (ResponseBody) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {

        if(appUtils.isNetworkConnected()) {
            repository.getAppInfo(query).fold({
                errorBlock(it)
            }, {
                successBlock(it)
            })
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * No field checks happen here; the request reaches the repository exactly as the caller built
     * it.
     */
    fun sendPushNotification(
        pushNotification: PushNotificationRequest,
        pushNotificationSuccess: (PushNotificationResponse) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ) {
        if (appUtils.isNetworkConnected()) {
            repository.sendPushNotification(pushNotification).fold({
                    onErrorReturn(it)
            }, {
                    pushNotificationSuccess(it)
            })
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    @SuppressLint("DefaultLocale")
    fun setupIntercom(platform : String, email : String) {
        try {
            // Intercom stays untouched in developer mode and is only shown for Shopify stores
            if (!(PreferenceStore.get("IS DEVELOPER MODE ENABLED", false) as Boolean)) {
                // Both sides are lowercased, so any casing of the platform name matches.
                if (platform.lowercase().equals("Shopify".lowercase())) {
                    val registration: Registration = Registration.create().withEmail(email)
                    Intercom.client().registerIdentifiedUser(registration)
                    // The event logging has its own try, so a failure there is only logged and the
                    // launcher is still shown and push handling still runs.
                    try {
                        val metaData = mapOf(
                            "os" to "android",
                            "platform" to AppConstants.STORE_PLATFORM,
                            "appid" to AppConstants.APP_ID
                        )
                        Intercom.client().logEvent("Preview Seen", metaData)
                    } catch (e: Exception) {
                        appUtils.logError(e, true)
                        e.printStackTrace()
                    }
                    Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE)
                    Intercom.client().handlePushMessage()
                } else {
                    // Other platforms get the launcher hidden and no user is registered.
                    Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
                }
            }
        } catch (e: Exception) {
            appUtils.logError(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Every key is overwritten on each call, so the details of the last store passed in are the
     * ones kept.
     */
    fun logStoreDetails(client: StoreInfo) {
        PreferenceStore.put("APP ID", client.appid)
        PreferenceStore.put("APP NAME", client.name)
        PreferenceStore.put("CODE", client.code)
        PreferenceStore.put("CUSTOMER NAME", client.customer_name)
        PreferenceStore.put("DESC", client.desc)
        PreferenceStore.put("EMAIL", client.email)
        PreferenceStore.put("LOGO", client.logo)
        PreferenceStore.put("APCP_ID", client.platform)
        PreferenceStore.put("WEBSITE", client.website)
        PreferenceStore.put("PLAY STORE LINK", client.links.android)
    }

    /**
     * Checks run in the order title, message, platform and stop at the first failure, so only one
     * field error or toast shows at a time. Text is tested with isEmpty, so whitespace-only input
     * passes. At least one of isAndroid and isIos must be true to return true.
     */
    fun validatePushForm(etTitle : TextInputEditText, etMessage : TextInputEditText, isAndroid : Boolean, isIos : Boolean, context : Context): Boolean {

        if (etTitle.text.toString().isEmpty()) {
            etTitle.requestFocus()
            etTitle.error = context.getString(R.string.error_enter_title)
            return false
        }

        if (etMessage.text.toString().isEmpty()) {
            etMessage.requestFocus()
            etMessage.error = context.getString(R.string.error_enter_message)
            return false
        }

        if(isAndroid == false && isIos == false) {
            Toast.makeText(
                context,
                "Please select which platform to send notification?", Toast.LENGTH_LONG
            ).show()
            return false
        }

        return true
    }

}
