/*
 * Shows the current store's profile screen and runs its account actions: analytics, live
 * broadcast, push notifications, switching store, logout and, in developer mode, a base-URL
 * override. The view is built in onViewCreated by setupViews. It fills store details from saved
 * preferences, or fetches them through NotificationViewModel using the activity's APP_ID extra,
 * and it wires every click handler. The "IS DEVELOPER MODE ENABLED" preference picks the branch in
 * most methods. Global state in AppConstants (APP_ID, BASE_API_URL, DYNAMIC_BASE_API_URL) is read
 * and rewritten here. A live broadcast goes through startLiveBroadcast, then permissionLauncher,
 * then onPermissionResult, which calls startLiveBroadcast again.
 */
package com.qualaro.robin.kotlin.ui.clientprofile.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.api.AppConfigParser
import app.zenravan.UiUtils
import app.home.AppUtils
import app.resources.ViewIds
import app.viewmodel.NotificationViewModel
import app.viewmodel.WidgetTimerViewModel
import com.bumptech.glide.request.RequestOptions
import com.foodwalas.R
import com.google.android.material.textview.MaterialTextView
import com.qualaro.blynk.blynkAgora.ui.activity.BlynkAgoraLiveBroadcastActivity
import com.qualaro.image.QualaroImageView
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.customWidget.CustomTextInputEditText
import com.qualaro.robin.kotlin.customWidget.CustomTextInputLayout
import com.qualaro.robin.kotlin.data.model.response.StoreInfo
import com.qualaro.robin.kotlin.ui.appanalytics.activity.AppAnalyticsActivityKt
import com.qualaro.robin.kotlin.ui.clientprofile.activity.PushNotificationActivity
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewActivityKt
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewSearchListActivity
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import app.analytics2.Analytics2
import app.identity.AnalyticsIdentity
import app.analytics2.MetricsFlag
import io.intercom.android.sdk.Intercom
import tracking.LogLevel
import tracking.ScreenName
import org.json.JSONObject
import lowcode.bridge.LowCodeBridge
import factory.ViewModelFactory
import storage.CacheCleaner
import storage.DatabaseHelper
import app.storage.LocalStorage
import app.preferences.PreferenceStore
import metrics.AnalyticsKeys

/**
 * Registers itself as an observer of its own lifecycle in onCreate.
 */
class ClientProfileFragmentKt : Fragment(), LifecycleObserver {

    /**
     * Created in setupViews and used by logout2, which clears and closes it. It stays null until
     * setupViews has run, so logout2's non-null assertion depends on that order.
     */
    private var localCache: DatabaseHelper? = null
    /**
     * Assigned in onCreate. logout2 dereferences it with !!, so logout must not run before
     * onCreate.
     */
    private var viewModel: WidgetTimerViewModel? = null
    /**
     * Updated only by onPermissionResult, and each value keeps the last reported result until a
     * later result overwrites it.
     */
    private var recordAudioGranted = false
    private var cameraGranted = false

    /**
     * Lazy because requireContext() would throw during construction, before the fragment is
     * attached. The first getStoreViewModel call creates the ViewModel, scoped to this fragment.
     */
    private val viewModelLazy: Lazy<NotificationViewModel> = lazy {
        ViewModelProvider(
            this,
            ViewModelFactory(requireContext())
        )[NotificationViewModel::class.java]
    }

    // Required permissions
    private val requiredPermissions = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA
    )

    // Permission launcher
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onPermissionResult(permissions)
        }

    /**
     * When isLoggedIn() is false, shows the dialog from showNoInternetDialog. Its callback reruns
     * this method, so every retry checks login again before opening analytics.
     */
    private fun openAnalytics() {
        if (MyApplicationKt.isLoggedIn()) {
            requireActivity().startActivity(
                Intent(
                    requireActivity(),
                    AppAnalyticsActivityKt::class.java
                )
            )
            AppUtils.slideInFromRight(requireActivity())
        } else {
            AppUtils.showNoInternetDialog(requireActivity()) {
                openAnalytics()
            }
        }
    }

    /**
     * Does nothing unless the host activity's intent carries an "APP_ID" extra. On success, the
     * first StoreInfo in the LiveData's current value becomes currentStore, fills the profile
     * views and sets AppConstants.APP_ID. On failure, only the exact message "NO INTERNET
     * CONNECTION" offers a retry; any other error is ignored.
     */
    private fun loadStoreByAppId() {
        try {
            if (requireActivity().intent.hasExtra("APP_ID")) {
                val id: String =
                    requireActivity().intent.getStringExtra("APP_ID")!!
                getStoreViewModel().searchProducts(
                    id,
                    { data: LiveData<List<StoreInfo>> ->
                        currentStore = data.value?.firstOrNull() ?: return@searchProducts
                        // The callback needs the fragment's view to still exist, because
                        // requireView throws once the view is destroyed.
                        requireView().findViewById<QualaroImageView>(ViewIds.imgClientProfileStoreLogo).loadImage(
                            currentStore!!.logo,
                            RequestOptions.circleCropTransform()
                        )
                        requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileStoreName).text =
                            currentStore!!.name
                        requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileStoreDesc).text =
                            currentStore!!.desc
                        requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileCustomerName).text =
                            currentStore!!.customer_name
                        requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileEmail).text =
                            currentStore!!.email
                        requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileWebsite).text =
                            currentStore!!.website
                        requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileAppId).text =
                            id
                        // Makes the id from the intent the global app id that later calls such as
                        // trackBusinessMetrics use.
                        AppConstants.APP_ID = id
                        getStoreViewModel().logStoreDetails(
                            currentStore!!
                        )
                    },
                    { error: Throwable ->
                        if (error.message == "NO INTERNET CONNECTION") {
                            AppUtils.showNoInternetDialog(requireActivity()) {
                                loadStoreByAppId()
                            }
                        }
                    }
                )
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Fetches with whatever AppConstants.APP_ID holds at call time, so setupViews or
     * loadStoreByAppId must have set it first. On success, parses the body as a JSON config, sets
     * the analytics app id and logs a two-entry business-metrics event. Failures reach the empty
     * error lambda and are dropped. A body that is not valid JSON makes the JSONObject constructor
     * throw.
     */
    private fun trackBusinessMetrics() {
        try {
            getStoreViewModel().fetchResponse(
                AppConstants.APP_ID,
                { responseBody ->
                    AppConfigParser.parseAppConfig(
                        JSONObject(
                            responseBody.string()
                        ),
                        requireContext()
                    )
                    val valueMap = JSONObject()
                    AnalyticsIdentity.setAppId(AppConstants.APP_ID)
                    valueMap.put(
                        AnalyticsKeys.keyName,
                        AnalyticsKeys.keyValue
                    )
                    valueMap.put(
                        AnalyticsKeys.secondKey,
                        AnalyticsKeys.secondValue
                    )
                    Analytics2.logMetrics(
                        ScreenName.BLYNK.value,
                        valueMap,
                        LogLevel.INFO,
                        MetricsFlag.BUSINESS_METRICS
                    )
                }, {})
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Returns true when the check itself throws, for example when requireContext fails on a
     * detached fragment. The caller then goes on as if the permission were granted.
     */
    private fun hasPermission(permission: String): Boolean {
        try {
            return ContextCompat.checkSelfPermission(
                requireContext(),
                permission
            ) == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
            return true
        }
    }

    /**
     * Tears down the session in a fixed order: view-model data, Intercom, the app config, stored
     * preferences, base URLs and geo ids, then local cart and data. It then opens the next screen
     * and finishes this activity. An exception at any step skips every later step, including the
     * navigation, and is only logged.
     */
    private fun logout2(appPrevious: Boolean) {
        try {
            viewModel!!.deleteAll()
            Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
            Intercom.client().logout()

            //clear all previous app configuration to refresh new one
            AppConfig.clearInstance()
            // Blank strings, and false for the flags, are written instead of removing the keys.
            // Readers in this fragment treat an empty value as unset, for example the "APP NAME"
            // check in setupViews.
            LocalStorage.setValue("selected_language", "")
            PreferenceStore.instance.put("APP ID", "")
            // The saved name is what marks a store as cached (setupViews), so it goes with the id.
            PreferenceStore.instance.put("APP NAME", "")
            LocalStorage.remove("APP_ID")
            PreferenceStore.instance.put("IS DEVELOPER MODE ENABLED", false)
            LocalStorage.setValue("CustomerEmailPrefs", "")
            LocalStorage.setValue("CustomerPassword", "")
            PreferenceStore.instance.put(
                "USER EMAIL",
                ""
            )
            PreferenceStore.instance.put(
                "USER ID",
                ""
            )
            PreferenceStore.instance.put(
                "USER PASSWORD",
                ""
            )
            PreferenceStore.instance.put(
                "dontshowagain",
                false
            )
            PreferenceStore.instance.put(
                "HIDE PUSH NOTIFICATION TAB",
                false
            )
            PreferenceStore.instance.put(
                "ALWAYS AUTHENTICATE ADMIN LOGIN",
                false
            )
            PreferenceStore.instance.put(
                "APP VERSION",
                "111"
            )
            PreferenceStore.instance.put(
                "CHECKOUT_ID",
                AppConstants.EMPTY_STRING
            )
            LowCodeBridge.resetState()
            PreferenceStore.instance.put(
                "GOOGLE SOCIAL LOGIN",
                false
            )
            PreferenceStore.instance.put(
                "FACEBOOK SOCIAL LOGIN",
                false
            )
            PreferenceStore.instance.put(
                "MULTI PASS ENABLE",
                false
            )
            PreferenceStore.instance.put(
                "MULTI_PASS_ACCESS_TOKEN",
                AppConstants.EMPTY_STRING
            )
            PreferenceStore.instance.put(
                AppConstants.LIVE_VIDEO_CHANNEL_ID,
                AppConstants.EMPTY_STRING
            )
            // Cleared together with the stored geo app id and display name below.
            // openSplashWithAppId and setupViews then fall back to the "APP ID" preference, which
            // has just been blanked.
            AppConstants.MULTIPLE_GEO_LOCATION_ENABLED = false

            // Reset base api url to default
            AppConstants.BASE_API_URL = AppConstants.DEFAULT_BASE_API_URL
            // Also drops any override saved through showDynamicUrlDialog, so the next session
            // starts on the default URL.
            AppConstants.DYNAMIC_BASE_API_URL = ""
            AppConstants.setlocalMultipleGeoAppId(
                requireContext(),
                ""
            )
            AppConstants.setlocalMultipleGeoDisplayName(
                requireContext(),
                ""
            )

            // Cart and local data are cleared, the user is logged out and localCache is closed
            // only when checkout data exists. Otherwise localCache is left open.
            if (MyApplicationKt.databaseHelper.getCheckoutData() != null) {
                CacheCleaner.clearLocalCart(
                    localCache
                )
                CacheCleaner.clearLocalData(
                    localCache
                )
                if (UserSession.getCurrentUser() != null) UserSession.logoutUser()
                // Needs setupViews to have assigned localCache, or this throws and the navigation
                // below is skipped.
                localCache!!.close()
            }
            // appPrevious is true only on the developer-mode logout path in setupViews, which
            // opens PreviewSearchListActivity. The confirmed normal logout opens
            // PreviewActivityKt.
            if (appPrevious) startActivity(
                Intent(
                    requireActivity(),
                    PreviewSearchListActivity::class.java
                )
            )
            else startActivity(
                Intent(
                    requireActivity(),
                    PreviewActivityKt::class.java
                )
            )
            AppUtils.slideInFromLeft(requireActivity())
            // Finishing after startActivity removes this screen from the back stack, so Back
            // cannot return to the logged-out profile.
            requireActivity().finish()
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Builds a non-cancelable dialog, so only its own buttons close it. The field is prefilled
     * with the current BASE_API_URL. Update stores a new URL, close discards edits and reset
     * restores the default. Exceptions here are printed only and not passed to logException.
     */
    private fun showDynamicUrlDialog() {
        try {
            // getSystemService returns a nullable Any, so null is turned into an exception before
            // the cast below.
            val factory =
                requireActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE) ?: throw NullPointerException(
                    "null cannot be cast to non-null type android.view.LayoutInflater"
                )
            val inflaterKt = factory as LayoutInflater
            val v = inflaterKt.inflate(
                R.layout.dynamic_url_change_alert_dialog_kt,
                null
            )
            val builder = AlertDialog.Builder(requireContext())
            val typeface =
                ResourcesCompat.getFont(
                    requireContext(),
                    R.font.play
                )
            val customTextInputLayout =
                v.findViewById<CustomTextInputLayout>(ViewIds.tilDynamicUrl)
            customTextInputLayout.typeface = typeface
            val updateButton =
                v.findViewById<CardView>(R.id.llDynamicAlertSubmit)
            val cancelButton =
                v.findViewById<AppCompatImageView>(R.id.ivDynamicAlertClose)
            val resetButton =
                v.findViewById<AppCompatImageView>(R.id.ivDynamicAlertReset)
            val url = v.findViewById<CustomTextInputEditText>(R.id.tiEtDynamicUrl)
            url.setText(AppConstants.BASE_API_URL)
            builder.setView(v)
            builder.setCancelable(false)
            val dialog = builder.create()
            dialog.show()
            updateButton.setOnClickListener {
                if (url.text.toString().isNotEmpty() &&
                    (url.text.toString().startsWith(
                        "http://",
                        true
                    ) ||
                            url.text.toString().startsWith(
                                "https://",
                                true
                            ))
                ) {
                    // Both globals get the same value. DYNAMIC_BASE_API_URL records that an
                    // override is active, and logout2 and the reset button clear it.
                    AppConstants.DYNAMIC_BASE_API_URL = url.text.toString()
                    AppConstants.BASE_API_URL = AppConstants.DYNAMIC_BASE_API_URL
                    UiUtils.showToast(
                        requireContext(),
                        "${resources.getString(R.string.dynamic_url_changed_msg)} ${AppConstants.DYNAMIC_BASE_API_URL}"
                    )
                    dialog.cancel()
                } else {
                    UiUtils.showToast(
                        requireContext(),
                        resources.getString(R.string.dynamic_url_invalid_msg)
                    )
                }

            }
            cancelButton.setOnClickListener { dialog.cancel() }
            resetButton.setOnClickListener {
                // Put all base urls back to default
                AppConstants.DYNAMIC_BASE_API_URL = ""
                AppConstants.BASE_API_URL = AppConstants.DEFAULT_BASE_API_URL
                UiUtils.showToast(
                    requireContext(),
                    resources.getString(R.string.dynamic_url_reset_msg)
                )
                dialog.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Visibility follows the developer-mode flag. The click listener is attached in both cases,
     * but a GONE view receives no clicks, so the dialog opens only in developer mode.
     */
    private fun setupDeveloperButton() {
        try {
            if (PreferenceStore.instance.get(
                    "IS DEVELOPER MODE ENABLED",
                    false
                ) as Boolean
            ) {
                requireView().findViewById<MaterialTextView>(ViewIds.tvDeveloperDynamicUrl).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<MaterialTextView>(ViewIds.tvDeveloperDynamicUrl).visibility =
                    View.GONE
            }
            requireView().findViewById<MaterialTextView>(ViewIds.tvDeveloperDynamicUrl).setOnClickListener {
                showDynamicUrlDialog()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs trackBusinessMetrics on every attempt, including attempts that end in a permission
     * request. On API 23 and up, both permissions must be granted before the broadcast activity
     * opens; otherwise requestLivePermissions is called. Below API 23, permissions are granted at
     * install time and the activity opens directly. Trace with permissions missing: metrics are
     * sent, the request is shown, both are granted, onPermissionResult calls this method again,
     * metrics are sent a second time and the activity opens.
     */
    private fun startLiveBroadcast() {
        try {
            if (MyApplicationKt.isLoggedIn()) {
                trackBusinessMetrics()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasPermission(requiredPermissions[0]) && hasPermission(requiredPermissions[1])) {
                        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
                        requireActivity().startActivity(
                            Intent(
                                requireActivity(),
                                BlynkAgoraLiveBroadcastActivity::class.java
                            )
                        )
                        AppUtils.slideInFromRight(requireActivity())
                    } else {
                        requestLivePermissions()
                    }
                } else {
                    Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
                    requireActivity().startActivity(
                        Intent(
                            requireActivity(),
                            BlynkAgoraLiveBroadcastActivity::class.java
                        )
                    )
                    AppUtils.slideInFromRight(requireActivity())
                }
            } else {
                AppUtils.showNoInternetDialog(requireActivity()) {
                    startLiveBroadcast()
                }
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }


    /**
     * Keys other than the two live permissions are ignored. When both flags are true, this
     * re-enters startLiveBroadcast, which checks the permissions again through hasPermission. If
     * either is denied, a toast explains why and no new request is made, so the loop ends there.
     */
    private fun onPermissionResult(permissions: Map<String, Boolean>) {
        for ((permission, isGranted) in permissions) {
            when (permission) {
                Manifest.permission.RECORD_AUDIO -> recordAudioGranted = isGranted
                Manifest.permission.CAMERA -> cameraGranted = isGranted
            }
        }
        if (cameraGranted && recordAudioGranted) {
            startLiveBroadcast()
        } else {
            Toast.makeText(
                requireContext(),
                getString(R.string.str_live_video_permission),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * The order here differs from requiredPermissions, which does not matter because
     * onPermissionResult matches by name.
     */
    private fun requestLivePermissions() {
        permissionLauncher.launch(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
        )
    }

    /**
     * A non-empty stored geo app id takes priority over the "APP ID" preference. The chosen id
     * becomes the global APP_ID and the analytics id, and it is passed to the splash screen with
     * preview set to false. This activity is not finished, so Back returns here.
     */
    private fun openSplashWithAppId() {
        if (MyApplicationKt.isLoggedIn()) {
            try {
                if (AppConstants.getlocalMultipleGeoAppId(requireContext()).isEmpty()) {
                    AppConstants.APP_ID =
                        PreferenceStore.instance.get(
                            "APP ID",
                            ""
                        ).toString()
                } else {
                    AppConstants.APP_ID = AppConstants.getlocalMultipleGeoAppId(requireContext())
                }
                AnalyticsIdentity.setAppId(AppConstants.APP_ID)
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
                startActivity(
                    Intent(
                        requireContext(),
                        SplashActivityKt::class.java
                    ).putExtra("preview", false)
                        .putExtra("APP_ID", AppConstants.APP_ID)
                )
                AppUtils.slideInFromRight(requireActivity())
            } catch (e: Exception) {
                MyApplicationKt.logException(e, true)
                e.printStackTrace()
            }
        } else {
            AppUtils.showNoInternetDialog(requireActivity()) {
                openSplashWithAppId()
            }
        }
    }

    /**
     * In developer mode the screen is blocked with a toast, matching setupViews, which dims the
     * push-notification row to 0.3 alpha in that mode.
     */
    private fun openPushNotifications() {
        if (PreferenceStore.instance.get("IS DEVELOPER MODE ENABLED", false) as Boolean) {
            Toast.makeText(
                requireContext(), getString(R.string.str_push_notification_disabled),
                Toast.LENGTH_LONG
            ).show()
        } else {
            if (MyApplicationKt.isLoggedIn()) {
                requireActivity().startActivity(
                    Intent(
                        requireActivity(),
                        PushNotificationActivity::class.java
                    )
                )
                AppUtils.slideInFromRight(requireActivity())
            } else {
                AppUtils.showNoInternetDialog(requireActivity()) {
                    openPushNotifications()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the default provider factory, unlike the NotificationViewModel, which is created
        // with ViewModelFactory.
        viewModel = ViewModelProvider(this)[WidgetTimerViewModel::class.java]
        lifecycle.addObserver(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so it shows the launcher again after the actions
        // that hid it before leaving.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here and not in onCreateView because setupViews calls requireView, which is only
        // non-null once onCreateView has returned.
        setupViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_client_profile_fragment_kt, container, false)
    }

    /**
     * Creates localCache, then adjusts visibility for developer mode and attaches every click
     * handler. It fills the store details from preferences, or fetches them when no store name is
     * saved, then sets up Intercom or the developer controls and finally the developer URL button.
     * The developer flag is read from preferences many times and not cached.
     */
    fun setupViews() {
        localCache = DatabaseHelper(requireContext())
        if (PreferenceStore.instance.get("IS DEVELOPER MODE ENABLED", false) == true) {
            // developer mode: show the sneak peek and live versions text when it is set
            if (
                (PreferenceStore.instance.get(
                    resources.getString(R.string.sneak_peek_and_live_versions),
                    ""
                ) as String).isNotEmpty()
            ) {
                requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileVersions).visibility =
                    View.VISIBLE
                requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileVersions).text =
                    PreferenceStore.instance.get(
                        resources.getString(
                            R.string.sneak_peek_and_live_versions
                        ),
                        ""
                    ) as String
            }
        } else if (PreferenceStore.instance.get("IS DEVELOPER MODE ENABLED", false) == false) {
            // The push-notification row can be hidden only outside developer mode. In developer
            // mode it stays visible but dimmed further down.
            if (PreferenceStore.instance.get("HIDE PUSH NOTIFICATION TAB", false) == true) {
                requireView().findViewById<LinearLayoutCompat>(ViewIds.llPushNotification).visibility =
                    View.GONE
            }
        }
        // The link is read from the raw SharedPreferences. An empty link shows the invalid-link
        // toast. A link that no app can open throws from startActivity, is logged and shows the
        // same toast.
        requireView().findViewById<AppCompatImageView>(ViewIds.ivPlayStore)
            .setOnClickListener {
                try {
                    if (PreferenceStore.instance.getPreferences().getString(
                            "PLAY STORE LINK",
                            ""
                        )
                            .toString().isNotEmpty()
                    ) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                    PreferenceStore.instance.getPreferences().getString(
                                        "PLAY STORE LINK",
                                        ""
                                    ).toString()
                                )
                            )
                        )
                    } else {
                        UiUtils.showToast(requireContext(),getString(R.string.invalid_play_store_link))
                    }
                } catch (e: Exception) {
                    MyApplicationKt.logException(e, true)
                    UiUtils.showToast(requireContext(),getString(R.string.invalid_play_store_link))
                }
            }
        requireView().findViewById<AppCompatImageView>(ViewIds.ivLogout)
            .setOnClickListener {
                // Developer mode logs out at once with appPrevious true. Otherwise a yes/no dialog
                // runs logout2(false) on yes, and no does nothing.
                if (PreferenceStore.instance.get("IS DEVELOPER MODE ENABLED", false) as Boolean) {
                    logout2(true)
                } else {
                    AppUtils.showTwoButtonDialog(
                        requireActivity(),
                        resources.getString(R.string.logout_warning_message),
                        resources.getString(R.string.alert_positive_yes),
                        resources.getString(R.string.alert_negtive_no),
                        {
                            logout2(false)
                        }) {}
                }
            }
        requireView().findViewById<MaterialTextView>(ViewIds.tvSwitchStore)
            .setOnClickListener {
                openSplashWithAppId()
            }

        requireView().findViewById<MaterialTextView>(ViewIds.tvAnalytics).setOnClickListener {
            openAnalytics()
        }

        requireView().findViewById<MaterialTextView>(ViewIds.tvLiveBroadcast).setOnClickListener {
            startLiveBroadcast()
        }

        requireView().findViewById<MaterialTextView>(ViewIds.tvPushNotification)
            .setOnClickListener {
                openPushNotifications()
            }

        // A non-empty saved name means the store details come from preferences and no network call
        // is made. When it is empty, loadStoreByAppId fetches them, and only if the intent carries
        // APP_ID.
        if (PreferenceStore.instance.get("APP NAME", "").toString().isNotEmpty()) {
            requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileStoreName).text =
                PreferenceStore.instance.get("APP NAME", "").toString()
            requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileAppId).text =
                PreferenceStore.instance.get("APP ID", "").toString()
            requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileStoreDesc).text =
                PreferenceStore.instance.get("DESC", "").toString()
            requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileCustomerName).text =
                PreferenceStore.instance.get("CUSTOMER NAME", "").toString()
            requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileEmail).text =
                PreferenceStore.instance.get("EMAIL", "").toString()
            requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileWebsite).text =
                PreferenceStore.instance.get("WEBSITE", "").toString()
            requireView().findViewById<QualaroImageView>(ViewIds.imgClientProfileStoreLogo).loadImage(
                PreferenceStore.instance.get("LOGO", "").toString(),
                RequestOptions.circleCropTransform()
            )
            // Same rule as openSplashWithAppId: a non-empty geo app id overrides the saved "APP
            // ID".
            if (AppConstants.getlocalMultipleGeoAppId(requireContext()).isEmpty()) {
                AppConstants.APP_ID = PreferenceStore.instance.get("APP ID", "").toString()
            } else {
                AppConstants.APP_ID = AppConstants.getlocalMultipleGeoAppId(requireContext())
            }
        } else {
            loadStoreByAppId()
        }
        // Outside developer mode, Intercom is set up with the saved APCP_ID and EMAIL, and the
        // Play Store icon and app id are hidden. In developer mode, the launcher is hidden, the
        // push row is dimmed to 30% alpha and the Play Store icon is shown.
        if (!(PreferenceStore.instance.get("IS DEVELOPER MODE ENABLED", false) as Boolean)) {
            getStoreViewModel().setupIntercom(
                PreferenceStore.instance.get("APCP_ID", "").toString(),
                PreferenceStore.instance.get("EMAIL", "").toString()
            )

            requireView().findViewById<AppCompatImageView>(ViewIds.ivPlayStore)
                .visibility = View.GONE
            requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileAppId).visibility =
                View.GONE
        } else {
            Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
            requireView().findViewById<LinearLayoutCompat>(ViewIds.llPushNotification).alpha = .3f
            requireView().findViewById<AppCompatImageView>(ViewIds.ivPlayStore)
                .visibility = View.VISIBLE
        }
        // Checks the stored "DESC" preference only, so the description view is hidden whenever
        // that preference is empty, whichever branch filled the text.
        if (PreferenceStore.instance.get("DESC", "").toString().isEmpty()) {
            requireView().findViewById<MaterialTextView>(ViewIds.tvClientProfileStoreDesc)
                .visibility = View.GONE
        }
        setupDeveloperButton()
    }

    companion object {
        /**
         * Shared by all instances and kept across fragment recreation within the process. It is
         * set only by a successful fetch in loadStoreByAppId and stays null until then.
         */
        var currentStore: StoreInfo? = null
    }

    /**
     * The first call creates the ViewModel through viewModelLazy, so it must happen while the
     * fragment is attached.
     */
    private fun getStoreViewModel(): NotificationViewModel {
        return viewModelLazy.value
    }
}
