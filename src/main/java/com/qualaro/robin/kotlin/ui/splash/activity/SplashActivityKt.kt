/*
 * Sets the store id, starts the splash display through SplashViewModel, loads saved translations,
 * then fetches the store data. On success the config is parsed and one of four paths is taken: the
 * language screen, straight to home, a multipass sign-in, or a sign-in with saved credentials.
 * Both sign-ins open home whether they succeed or fail. On a fetch error only a toast appears, and
 * the splash stays open.
 */
package com.qualaro.robin.kotlin.ui.splash.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiCallback
import app.api.AppConfigParser
import app.api.StoreApi
import app.network.RetrofitProvider
import app.repository.SplashRepository
import app.viewmodel.SplashViewModel
import app.zenravan.UiUtils
import com.foodwalas.R
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.activity.LanguageActivity
import app.storage.LocalStorage
import com.qualaro.robin.kotlin.data.local.StoreHistory
import com.qualaro.robin.kotlin.data.network.SplashApi
import org.json.JSONObject

/**
 * The launcher: shows the splash, loads the store's data (for the APP_ID extra, if given, else the
 * picked location's store), signs the saved customer in, then opens the home screen (or first the
 * onboarding's language choice).
 */
class SplashActivityKt : AppCompatActivity() {

    /**
     * Set in onCreate before any call uses it. Both sign-in branches depend on it.
     */
    lateinit var viewModel: SplashViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The APP_ID extra first, else the store of the location that the customer picked (kept on the device).
        AppConstants.APP_ID = intent.getStringExtra("APP_ID") ?: AppConstants.getlocalMultipleGeoAppId(this).ifEmpty { AppConstants.APP_ID }
        viewModel = SplashViewModel(
            SplashRepository.create(
                this, RetrofitProvider.createRetrofit().create(SplashApi::class.java), StoreHistory(this)
            )
        )
        viewModel.showSplash(
            findViewById<ImageView>(R.id.splashBackground), findViewById<ImageView>(R.id.splashLogo),
            findViewById<RelativeLayout>(R.id.splashLayout), this
        )
        // The store data comes in the language the customer chose before.
        app.zenravan.TranslationUtils.load(this)
        StoreApi.fetchStoreData(object : ApiCallback<JSONObject> {
            override fun onSuccess(data: JSONObject) {
                // Parsing must come first, because the branches below read AppConfig fields that
                // it fills.
                AppConfigParser.parseAppConfig(data, this@SplashActivityKt)
                app.zenravan.AnalyticsTracker.zenravan?.trackAppLaunch(this@SplashActivityKt, "")
                // A store with an onboarding page asks for the language first, until one is chosen.
                if (AppConfig.onboardPageEnabled && LocalStorage.fetchValue("selected_language").isEmpty()) {
                    startActivity(Intent(this@SplashActivityKt, LanguageActivity::class.java))
                    finish()
                } else if (AppConfig.newAddonObject.restrictShopifySdkCall.android.softRestriction) {
                    openHome()
                } else if (UiUtils.isMultiPassEnabled()) {
                    // Success and failure both continue to home, so a failed sign-in only leaves
                    // the customer signed out.
                    viewModel.autoLoginWithMultiPass({ openHome() }, { openHome() })
                } else {
                    viewModel.autoLoginWithSavedCredentials({ openHome() }, { openHome() })
                }
            }

            override fun onError(errorMessage: String) {
                UiUtils.showToast(this@SplashActivityKt, errorMessage)
            }
        })
    }

    private fun openHome() {
        // Stops home from opening twice, or after the activity is already closing, for example
        // when a callback arrives after finish.
        if (isFinishing) return
        // The home screen of a launch, where the rate-the-app prompt counts launches.
        startActivity(Intent(this, HomeActivity::class.java).putExtra("launch", true))
        finish()
    }
}
