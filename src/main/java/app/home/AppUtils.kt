/*
 * Gathers app-wide helpers behind one AppUtils instance. The instance methods do the work for
 * dialogs, transitions, integration logging, image loading and wishlist sync. The companion
 * exposes most of that statically by forwarding to the shared instance, and adds its own helpers
 * for views, add-on flags, errors and the device and session identity that request headers carry.
 * The session id is made once per process, so every DeviceInfo built in one run shares it.
 */
package app.home

import android.app.Activity
import android.os.Build
import android.provider.Settings
import app.analytics2.Analytics2
import app.analytics2.MetricsFlag
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.AppMonitor
import org.json.JSONObject
import tracking.LogLevel
import tracking.ScreenName
import android.content.Context
import app.zenravan.ActivityNavigator
import app.zenravan.UiUtils
import com.qualaro.model.AddonOptionData
import com.qualaro.model.BannerConfig
import java.util.UUID
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.viewmodel.WishlistViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.foodwalas.R
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.qualaro.robin.kotlin.data.model.request.WishlistRequest
import country.CountryItem
import engagement.ProgressDialogHolder

/**
 * App-wide helpers: the device's identity headers, integration event logging and screen transitions.
 */
class AppUtils {

    /** The device's clock, in epoch seconds, sent with store data requests. */
    val deviceTimestamp: String get() = (System.currentTimeMillis() / 1000).toString()

    /**
     * Used by slideInFromRight: the enter animation is the platform's slide_in_left and the exit
     * is slide_out_right. It must be called just after startActivity or finish, because
     * overridePendingTransition only affects the transition pending then.
     */
    fun applyForwardTransition(activity: Activity) =
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)

    /**
     * Used by slideInFromLeft: a plain cross-fade, with the same call timing as the forward
     * transition.
     */
    fun applyBackTransition(activity: Activity) =
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

    /** Logs what an integration (e.g. rewards, wishlist) did, under the metrics flag given. */
    fun logIntegrationEvent(
        integration: String, url: String, statusCode: Int, isError: Boolean, message: String,
        request: String, response: String, userId: String, extra1: String, extra2: String,
        logLevel: LogLevel, metricsFlag: MetricsFlag
    ) {
        // JSONObject.put returns the same object, so the chain builds one flat record. All nine
        // fields are always present, empty strings included.
        val json = JSONObject().put("url", url).put("statusCode", statusCode).put("isError", isError)
            .put("message", message).put("request", request).put("response", response)
            .put("userId", userId).put("extra1", extra1).put("extra2", extra2)
        // The integration name becomes the metric's name; logLevel and metricsFlag pass through
        // unchanged for Analytics2 to act on.
        Analytics2.logMetrics(integration, json, logLevel, metricsFlag)
    }

    /** A message with one button; the button closes it and runs [onDismiss]. */
    fun showInfoDialog(activity: Activity, message: String, buttonText: String, onDismiss: () -> Unit) {
        // The dialog cannot be cancelled, so neither back nor an outside tap closes it. The button
        // is the customer's only way out, and onDismiss runs when they press it.
        AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
            .setPositiveButton(buttonText) { _, _ -> onDismiss() }.show()
    }

    /**
     * onRetry is wrapped in a new lambda for UiUtils, and the third argument is given as an empty
     * string.
     */
    fun showNoInternetDialog(activity: Activity, onRetry: () -> Unit) =
        UiUtils.showNoInternetDialog(activity, { onRetry() }, "")

    /** Asks the customer to update the app, which this version of the store no longer serves fully. */
    fun showAppUpdateDialog(context: Context) {
        // The OK button has a null listener, so pressing it only closes the dialog. Unlike the
        // info dialog, this one stays cancelable.
        AlertDialog.Builder(context).setMessage(R.string.app_update_message).setPositiveButton(R.string.ok_button_title, null).show()
    }

    /** The country of an ISO code with its dial code, or null for a code that has none. */
    fun getCountryItem(code: String, name: String): CountryItem? {
        // libphonenumber answers 0 for a region it does not know; that 0 becomes null below. For
        // US it gives 1, so the item carries +1.
        val dialCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(code)
        // Every item gets the same flag drawable, and name is used as given, not looked up.
        return if (dialCode == 0) null else CountryItem(code, name, "+$dialCode", R.drawable.ic_flag)
    }

    /**
     * Sends one event with a single key and value pair. By default the key is message and the
     * value is empty.
     */
    fun addFbAnalyticLog(event: String, data1: String = "message", data3: String = "") =
        Analytics2.logEvent(event, Pair(data1, data3))

    /** Sends the products of the device's wishlist to the customer's wishlist on the store. */
    fun syncWishlist(context: Context, email: String, viewModel: WishlistViewModel) {
        // Reads every product id from the local wishlist table. use closes the cursor and then the
        // helper, even when reading throws.
        val productIds = storage.DatabaseHelper(context).use { db ->
            db.readableDatabase.rawQuery("SELECT product_id FROM wishlist", null).use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
            }
        }
        // Each id becomes its own addToWishlist request carrying the app id and email. Success
        // does nothing and a failure is logged as non-fatal, so the caller gets no combined
        // result. An empty table sends nothing.
        for (productId in productIds)
            viewModel.addToWishlist(WishlistRequest(AppConstants.APP_ID, email, productId), {}, { AppMonitor.logException(it, false) })
    }

    /** A titled progress dialog, kept in ProgressDialogHolder for whoever closes it. */
    fun showProgressDialog(title: String, activity: Activity) {
        // Only one dialog is kept: a second call replaces the holder's reference, and closing it
        // is left to whoever reads ProgressDialogHolder.dialog. The customer cannot cancel it.
        ProgressDialogHolder.dialog = AlertDialog.Builder(activity).setTitle(title).setView(android.widget.ProgressBar(activity))
            .setCancelable(false).show()
    }

    fun loadImage(view: ImageView, url: String, context: Context) {
        // Glide fetches the url and sets the result on view, with the load tied to context's
        // lifecycle.
        Glide.with(context).load(url).into(view)
    }

    fun loadCircleImage(view: ImageView, url: String, context: Context) {
        // Same as loadImage, but the image is cropped to a circle before it is shown.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view)
    }

    /**
     * The forwarding functions here call the shared instance, so static and instance entry points
     * run the same code.
     */
    companion object {
        /**
         * JvmField exposes it to Java as a plain static field, AppUtils.instance.
         */
        @JvmField
        val instance = AppUtils()

        /** A tap on a widget's entry: tracked under the widget, then the entry is opened. */
        @JvmStatic
        fun handleWidgetClick(
            data: AddonOptionData?, context: Context, widget: BannerConfig, activity: Activity, source: String, track: Boolean
        ) {
            // A null entry does nothing: no tap is tracked and nothing opens.
            data ?: return
            // The widget's type names the tap, falling back to source when the type is empty. For
            // example, an empty type with source banner_1 is tracked as banner_1.
            if (track) Analytics2.trackWidgetTap(ScreenName.HOME, widget.widgetType.ifEmpty { source })
            // Navigation happens whether or not the tap was tracked.
            ActivityNavigator.openDynamicObject(activity, context, data, source)
        }

        @JvmStatic
        fun showToast(context: Context, message: String) = UiUtils.showToast(context, message)

        /** Whether the store's data turns the add-on on (addons.<name>.<flag>, isEnabled unless named). */
        @JvmStatic
        fun addonEnabled(name: String, flag: String = AppSettings.IntegrationType.ENABLED.value) =
            AppConfig.addonConfigJson.optJSONObject(name)?.optBoolean(flag) == true

        /** Shows what the server said of a refused call (its message), else the error's own message. */
        @JvmStatic
        fun showError(context: Context, error: Throwable) = showToast(context,
            (error as? retrofit2.HttpException)?.response()?.errorBody()?.string()?.let { UiUtils.parseApiResponse(it)?.message } ?: error.message.orEmpty())

        /**
         * This has no JvmStatic, so Java reaches it and the other unannotated forwarders through
         * AppUtils.Companion.
         */
        fun showInfoDialog(activity: Activity, message: String, buttonText: String, onDismiss: () -> Unit) =
            instance.showInfoDialog(activity, message, buttonText, onDismiss)

        fun loadImage(view: ImageView, url: String, context: Context) = instance.loadImage(view, url, context)

        /** Sets the view's margins (pixels) inside its parent. */
        @JvmStatic
        fun setViewMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
            (view.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.let {
                // Only views whose layout params carry margins change; any other view is left as
                // it is.
                it.setMargins(left, top, right, bottom)
                // Setting the params again requests a new layout, so the new margins take effect.
                view.layoutParams = it
            }
        }

        /** Rounds the view's corners, keeping its background colour (the accent colour when it has none). */
        @JvmStatic
        fun setRoundedBackground(view: View, radius: Float) {
            // Only a plain ColorDrawable background gives its colour. An image, a gradient or no
            // background at all falls back to the parsed accent colour.
            val color = (view.background as? android.graphics.drawable.ColorDrawable)?.color
                ?: android.graphics.Color.parseColor(AppConstants.ACCENT_COLOR)
            // A new GradientDrawable replaces the old background, so any previous drawable is
            // dropped. radius is in pixels.
            view.background = android.graphics.drawable.GradientDrawable().apply { cornerRadius = radius; setColor(color) }
        }

        /** Whether the device keeps a customer's e-mail and password to sign in with (as the splash does). */
        @JvmStatic
        fun hasSavedCredentials(): Boolean =
            app.preferences.PreferenceStore.getString("USER EMAIL").isNotEmpty() ||
                app.storage.LocalStorage.fetchValue(app.storage.LocalStorage.CUSTOMER_EMAIL_PREFS).isNotEmpty()

        /**
         * Forwards to applyForwardTransition; see it for the animations and call timing.
         */
        @JvmStatic
        fun slideInFromRight(activity: Activity) = instance.applyForwardTransition(activity)

        /**
         * Forwards to applyBackTransition, the cross-fade.
         */
        @JvmStatic
        fun slideInFromLeft(activity: Activity) = instance.applyBackTransition(activity)

        fun showNoInternetDialog(activity: Activity, onRetry: () -> Unit) = instance.showNoInternetDialog(activity, onRetry)

        /** A question with a yes and a no button, each closing it and running its action. */
        @JvmStatic
        fun showTwoButtonDialog(activity: Activity, message: String, yes: String, no: String, onYes: () -> Unit, onNo: () -> Unit) {
            // Neither back nor an outside tap closes it, so when the customer closes it, they have
            // pressed yes or no and that action runs.
            AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(yes) { _, _ -> onYes() }.setNegativeButton(no) { _, _ -> onNo() }.show()
        }

        /** Whether the product's tags ask the shopper to contact the store for its price. */
        @JvmStatic
        fun hasPriceContactTag(tags: String?): Boolean =
            tags.orEmpty().split(",").any { it.trim().equals(AppConfig.contactForPriceTag, ignoreCase = true) }

        /**
         * SRC_IN keeps the drawable's shape and alpha but paints every pixel in color, which tints
         * an icon.
         */
        @JvmStatic
        fun createTintFilter(color: Int): android.graphics.ColorFilter =
            android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)

        /** Density-independent pixels to pixels. */
        @JvmStatic
        fun toPixels(dp: Int): Int = UiUtils.dpToPx(dp.toDouble())
        /**
         * Made once when the companion loads, so it stays the same for the whole process and
         * changes on each restart.
         */
        private val sessionId = UUID.randomUUID().toString()

        /**
         * A configured device id wins. Otherwise the platform's ANDROID_ID is read through the
         * application context, and a null result becomes an empty string.
         */
        @JvmStatic
        fun getDeviceId(): String =
            AppConfig.deviceId.ifEmpty {
                Settings.Secure.getString(AppMonitor.getAppContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            }

        /** The headers that tell the store's API which app, device and customer call it. */
        @JvmStatic
        fun getDeviceInfo(): DeviceInfo = DeviceInfo(
            appVersion = DeviceInfo2().appVersion,
            buildVersion = DeviceInfo2().buildNumber.toString(),
            osVersion = Build.VERSION.RELEASE ?: "",
            deviceHash = getDeviceId(),
            previewApp = AppConfig.developerModeEnabled.toString(),
            shopifyCustomerId = UserSession.getCurrentUser()?.id ?: "",
            sessionId = sessionId,
            appId = AppConstants.APP_ID
        )

        /**
         * The environment is chosen by the developer mode flag alone.
         */
        fun getEnvironmentName(): String = if (AppConfig.developerModeEnabled) "development" else "production"

        /** An order's id as the store's API takes it: its Shopify gid, Base64-encoded. */
        fun encodeOrderId(orderId: String): String =
            android.util.Base64.encodeToString(
                (if (orderId.startsWith(AppConstants.ORDER_ID_START_STRING)) orderId
                else AppConstants.ORDER_ID_START_STRING + orderId).toByteArray(), android.util.Base64.NO_WRAP
            )

        /**
         * Static entry point for integration logging; it forwards every argument, in order, to the
         * instance method.
         */
        fun logIntegrationEvent(
            integration: String, url: String, statusCode: Int, isError: Boolean, message: String,
            request: String, response: String, userId: String, extra1: String, extra2: String,
            logLevel: LogLevel, metricsFlag: MetricsFlag
        ) = instance.logIntegrationEvent(
            integration, url, statusCode, isError, message, request, response, userId, extra1, extra2, logLevel, metricsFlag
        )
    }
}

/** The device and session the app reports in its request headers. */
data class DeviceInfo(
    val appVersion: String,
    val buildVersion: String,
    val osVersion: String,
    val deviceHash: String,
    val previewApp: String,
    val shopifyCustomerId: String,
    val sessionId: String,
    val appId: String
)
