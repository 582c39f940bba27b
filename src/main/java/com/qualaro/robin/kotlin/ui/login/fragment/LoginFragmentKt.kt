/*
 * Runs the login screen, either inside its own activity or inside the my-account tab. It offers
 * email-and-password login, phone OTP login, Google and Facebook sign-in, and guest checkout.
 * setupScreen, called from onViewCreated, styles the widgets and reads the launch extras. It then
 * builds one click action shared by both loading buttons and, when OTP login is on, switches to
 * the phone form and loads the country list. Email and social logins end in a view-model call
 * whose success runs onLoginSuccess: it stores the user, fires analytics and side syncs, then
 * routes by the source string. Failures go through reportLoginError onto the main thread, mutable
 * flags carry state between taps, and the Google picker and external checkout browser report back
 * through onActivityResult with request codes 101 and 100.
 */
package com.qualaro.robin.kotlin.ui.login.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider

import app.analytics.EventTracker
import app.api.AppConfigParser
import request.LoginWithSocialRequest
import request.VajroLoginRequest
import country.CountryItem
import app.engagement.LoyaltyPoints
import engagement.ProgressDialogHolder
import factory.ViewModelFactory
import app.home.AppSettings.IntegrationType
import app.home.AppSettings.ReviewProvider
import app.home.AppUtils
import app.home.ErrorReporter
import app.home.TransitionAnimator
import tracking.LogLevel
import tracking.ScreenName
import lowcode.bridge.LowCodeBridge
import app.analytics2.MetricsFlag
import com.qualaro.robin.kotlin.data.model.request.login.LoginWithEmailRequest
import com.qualaro.robin.kotlin.data.model.request.login.LoginWithPhoneRequest
import app.preferences.PreferenceStore
import repository.OrderFetchCallback
import repository.OrderRefreshCallback
import repository.OrderRepository
import app.resources.ViewIds
import access.AccessChecker
import session.SessionHelper
import app.storage.LocalStorage
import translation.CommonTextKeys
import translation.LoginLabelKeys
import translation.LoginTextKeys
import translation.PhoneTextKeys
import translation.PrivacyTextKeys
import translations.ProductTextKeys
import app.zenravan.ActivityNavigator
import app.analytics2.Analytics2
import utils.CrashReporter
import app.zenravan.TranslationUtils
import app.zenravan.UiUtils
import app.viewmodel.LoginViewModel
import app.viewmodel.WishlistViewModel

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.foodwalas.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.FirebaseApp
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.qualaro.model.AddonOptionData
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.CountryInfo
import com.qualaro.model.Order
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.activity.MyAddressActivity
import com.qualaro.robin.activity.NewAddressActivity
import com.qualaro.robin.activity.OrderSummaryActivity
import com.qualaro.robin.activity.ProductDetailsActivity
import com.qualaro.robin.fragment.MainFragment
import com.qualaro.robin.kotlin.appMonitor as appHelper
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.activity.BlynkAudienceLiveVideoActivity
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReservation.activity.BlynkReservationActivity
import com.qualaro.robin.kotlin.customWidget.CustomButton
import com.qualaro.robin.kotlin.customWidget.CustomTextInputEditText
import com.qualaro.robin.kotlin.customWidget.CustomTextInputLayout
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.customWidget.RobinLoadingButton
import com.qualaro.robin.kotlin.ui.resetpassword.activity.ResetPasswordActivityKt
import com.ybs.countrypicker.CountryPicker

import java.nio.charset.StandardCharsets
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

/**
 * The public functions and setters below can be driven from outside. Everything else is private
 * and reached through the click listeners wired in setupScreen and initOtpLoginScreen. The
 * fragment also registers itself as an observer of its own lifecycle in onCreate.
 */
class LoginFragmentKt : Fragment(), LifecycleObserver {

    /**
     * Created only in setupFacebookSdk when a Facebook app id is configured. loginWithFacebook and
     * onActivityResult use it only under that same condition, so it stays null otherwise.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Set by newInstance. When the source is the my-account tab, the OTP fragment is loaded
     * through it, and onResume and onLoginSuccess call its showMyAccount.
     */
    var mainFragment: MainFragment? = null

    /**
     * Built in setupGoogleSignIn only when Google login is enabled and a client id is configured;
     * signInWithGoogle dereferences it with !!.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * isGoogleLogin and isFacebookLogin are always set as a pair by the two social callbacks, so
     * at most one is true after a social flow. onLoginSuccess reads both to tag the login type.
     * showSignedInResult reads isGoogleLogin to pick the integration type it logs on error.
     */
    var isGoogleLogin = false
        private set

    private var isFacebookLogin = false
    /**
     * Mirrors onHiddenChanged, so onResume only switches to the account view while this fragment
     * is not hidden.
     */
    private var isHiddenState = false

    /**
     * source comes from newInstance or the launch intent's "source" extra. It decides where
     * onLoginSuccess routes, whether the guest checkout row is shown and how the OTP fragment is
     * attached. A non-empty productHandle sends the user to product details after login; productId
     * is passed to navigation and reviews.
     */
    private var source = ""
    private var productHandle = ""
    private var productId = AppConstants.EMPTY_STRING

    private val initialActivity: FragmentActivity? get() = activity
    private val initialContext: Context? get() = context

    /**
     * Set when the user confirms the OTP email error dialog; the next onResume then reloads the
     * current order.
     */
    var shouldLoadOrder = false
    /**
     * True while the email/password form is shown. loginAction reads it to choose between OTP
     * submission and email login, and only showEmailForm and hideEmailForm change it.
     */
    var emailLoginVisible = false
        private set
    /**
     * Turned on when the phone-only OTP request fails with an HTTP error, so the next continue tap
     * also requires an email and sends the email variant. resetToLoginForm turns it off again.
     */
    var awaitingOtp = false
    /**
     * While true, every dial-code TextWatcher re-adds the prefix through ensureDialCodePrefix. It
     * is cleared while a picked country is applied and while the email form is shown.
     */
    var countryCodeEnforced = false
        private set
    /**
     * Copied into OtpFragment, and read by the register button to decide whether the host activity
     * finishes after navigating.
     */
    var loginRequested = false

    /**
     * Email typed on the OTP form after a failed phone request; it is forwarded to OtpFragment
     * only when non-empty.
     */
    private var otpEmail = ""
    /**
     * Counts credential login tries for this instance, starting at 1; success resets it to 1 and
     * each failure adds 1 before the error is shown. Trace: after the 9th failure it is 10, so the
     * limit message appears. The 10th try still passes the <= 10 check and fails to 11. The 11th
     * try is refused locally without a request.
     */
    private var loginAttempts = 1
    /**
     * Built in setupLoginButton and attached to both loading buttons. setupLoginLabel and
     * setupContinueButton dereference it with !!, so it must exist before either runs.
     */
    private var loginAction: (() -> Unit)? = null

    /**
     * Current dial code from applyCountry. The phone field starts with it, and the TextWatchers
     * compare the field length against it. countryIso is the region used by isValidPhone.
     */
    var dialCode = ""
        private set
    private var countryIso = ""
    /**
     * countries is the parsed server list, or a static fallback when that list is empty.
     * countryItems is its picker form built by mapCountries and read by the picker and
     * selectDefaultCountry; both stay empty until loadCountries succeeds.
     */
    var countries: List<CountryInfo> = ArrayList()
    var countryItems: List<CountryItem> = ArrayList()

    /**
     * Created on first use and scoped to this fragment through a factory that needs the context,
     * so it may only be touched once the fragment is attached.
     */
    private val loginViewModel: LoginViewModel by lazy {
        val factory = ViewModelFactory(
            requireContext()
        )
        ViewModelProvider(
            this@LoginFragmentKt,
            factory
        )[LoginViewModel::class.java]
    }

    // The OTP calls are the login view model's.
    private val otpViewModel: LoginViewModel get() = loginViewModel

    /**
     * Scoped the same way as the login view model; used only for the wishlist sync after a
     * successful login.
     */
    private val wishlistViewModel: WishlistViewModel by lazy {
        val factory = ViewModelFactory(
            requireContext()
        )
        ViewModelProvider(
            this@LoginFragmentKt,
            factory
        )[WishlistViewModel::class.java]
    }

    /**
     * Launches the Google account picker with request code 101, whose result onActivityResult
     * handles. With no network it returns silently; the click listener checks connectivity first
     * and offers a retry dialog. If setupGoogleSignIn did not create the client, the !! throws and
     * the catch records a Google social-login error event.
     */
    private fun signInWithGoogle() {
        try {
            if (!appHelper.isNetworkConnected()) return
            val signInIntent = googleSignInClient!!.signInIntent
            startActivityForResult(signInIntent, 101)
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
            AppUtils.instance.logIntegrationEvent(
                IntegrationType.SOCIAL_LOGIN_GOOGLE.value, AppConstants.EMPTY_STRING,
                0, true, "" + e.message, AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                LogLevel.ERROR, MetricsFlag.ERROR_TRACKER
            )
        }
    }

    /**
     * Styles the phone and OTP email inputs and the two switch rows for choosing email or phone.
     * Each hint colour starts as the accent colour and is overwritten by PRIMARY_BUTTON_TEXT_COLOR
     * when that constant is non-empty. Any failure, for example an unparsable colour string, skips
     * the rest of the styling and is only printed.
     */
    private fun setupInputHints() {
        try{
            requireView().findViewById<CustomTextInputLayout>(ViewIds.phoneInputLayout)
                .setBoxStrokeColor(Color.parseColor(AppConstants.ACCENT_COLOR))

            requireView().findViewById<CustomTextInputLayout>(ViewIds.phoneInputLayout)
                .hint = TranslationUtils.fetchTranslation(
                PhoneTextKeys.phoneHint(),
                resources.getString(R.string.phonenumber_hint)
            )

            requireView().findViewById<CustomTextInputLayout>(ViewIds.phoneInputLayout)
                .setHintTextColor(
                    ColorStateList.valueOf(Color.parseColor(AppConstants.ACCENT_COLOR))
                )
            if (AppConstants.PRIMARY_BUTTON_TEXT_COLOR.isNotEmpty()) {
                requireView().findViewById<CustomTextInputLayout>(ViewIds.phoneInputLayout)
                    .setHintTextColor(
                        ColorStateList.valueOf(Color.parseColor(AppConstants.PRIMARY_BUTTON_TEXT_COLOR))
                    )
            }

            requireView().findViewById<CustomTextInputLayout>(ViewIds.otpEmailInputLayout)
                .setBoxStrokeColor(Color.parseColor(AppConstants.ACCENT_COLOR))

            requireView().findViewById<CustomTextInputLayout>(ViewIds.otpEmailInputLayout)
                .hint = TranslationUtils.fetchTranslation(
                ProductTextKeys.emailHint(),
                resources.getString(R.string.email_hint)
            )

            requireView().findViewById<CustomTextInputLayout>(ViewIds.otpEmailInputLayout)
                .setHintTextColor(
                    ColorStateList.valueOf(Color.parseColor(AppConstants.ACCENT_COLOR))
                )

            if (AppConstants.PRIMARY_BUTTON_TEXT_COLOR.isNotEmpty())
                requireView().findViewById<CustomTextInputLayout>(ViewIds.otpEmailInputLayout)
                    .setHintTextColor(
                        ColorStateList.valueOf(Color.parseColor(AppConstants.PRIMARY_BUTTON_TEXT_COLOR))
                    )

            requireView().findViewById<CustomTextView>(ViewIds.emailOptionText).text =
                TranslationUtils.fetchTranslation(
                    LoginTextKeys.emailText(),
                    resources.getString(R.string.email_text)
                )

            requireView().findViewById<CustomTextView>(ViewIds.phoneOptionText).text =
                TranslationUtils.fetchTranslation(
                    LoginTextKeys.phoneText(),
                    resources.getString(R.string.phone)
                )

            // One GradientDrawable with a 3-pixel accent stroke and 10-pixel corners is shared by
            // both option rows, so a change to it shows on both; the phone container gets its own
            // instance.
            val bg = GradientDrawable()
            bg.setStroke(3, Color.parseColor(AppConstants.ACCENT_COLOR))
            bg.cornerRadius = 10f
            requireView().findViewById<LinearLayoutCompat>(ViewIds.emailOptionLayout).background = bg
            requireView().findViewById<LinearLayoutCompat>(ViewIds.phoneOptionLayout).background = bg


            val bgPhone = GradientDrawable()
            bgPhone.setStroke(3, Color.parseColor(AppConstants.ACCENT_COLOR))
            bgPhone.cornerRadius = 10f
            requireView().findViewById<ConstraintLayout>(ViewIds.phoneInputContainer).background = bgPhone
        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Opens OtpFragment and hands it the phone field text, a back reference, any collected email,
     * source, the login flag and the server validity as resend timeout. For the my-account tab the
     * main fragment loads it. Otherwise it is added over R.id.frLogin and pushed on the back
     * stack, so Back returns to this form.
     */
    private fun showOtpFragment(resend: Boolean, validity: Long) {
        try {
            val otpFragment = OtpFragment()
            otpFragment.resendOtp = resend
            otpFragment.phoneNumber = requireView().findViewById<CustomTextInputEditText>(ViewIds.phoneEditText).text.toString()
            otpFragment.loginFragmentKt = this
            mainFragment?.let { otpFragment.mainFragment = it }
            if (otpEmail.isNotEmpty()) otpFragment.email = otpEmail
            otpFragment.source = source
            otpFragment.resendTimeout = validity
            otpFragment.loginRequested = loginRequested
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            if (source == AppConstants.BOTTOM_BAR_MY_ACCOUNT) {
                mainFragment?.loadFragment(otpFragment, source)
            } else {
                ft.add(R.id.frLogin, otpFragment)
                ft.addToBackStack("otpFragment")
            }
            // commit runs in both branches; in the my-account branch the transaction holds no
            // operations.
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Configures the OTP continue button with the shared loginAction, an 800 ms animation, done
     * and close icons, translated text and white progress. The two chains differ only in text
     * colour: the configured colour string when set, otherwise the white colour resource.
     */
    private fun setupContinueButton() {
        try {
            val continueText = TranslationUtils.fetchTranslation(
                LoginTextKeys.continueButtonTitle(),
                resources.getString(R.string.continue_button_title)
            )
            requireView().findViewById<RobinLoadingButton>(ViewIds.continueButton)
                .setRobinLoadingButtonClick(loginAction!!)

            if (AppConstants.PRIMARY_BUTTON_TEXT_COLOR.isNotEmpty()) {
                requireView().findViewById<RobinLoadingButton>(ViewIds.continueButton)
                    .setAnimationDuration(800)
                    .setSuccessIcon(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_done
                        )
                    )!!
                    .setFailureIcon(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_close
                        )
                    )
                    .setButtonText(continueText)
                    .setProgressColor(Color.WHITE)
                    .setButtonTextColor(AppConstants.PRIMARY_BUTTON_TEXT_COLOR)
            } else {
                requireView().findViewById<RobinLoadingButton>(ViewIds.continueButton)
                    .setAnimationDuration(800)
                    .setSuccessIcon(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_done
                        )
                    )!!
                    .setFailureIcon(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_close
                        )
                    )
                    .setButtonText(continueText)
                    .setProgressColor(Color.WHITE)
                    .setButtonTextColorRes(R.color.white)
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Prefills the email field with the last stored customer email and moves focus to the password
     * field. The editor action listener is set outside the try, and returning false leaves
     * keyboard actions to the default handling.
     */
    private fun setupEmailField() {
        try {
            if (LocalStorage.fetchValue(LocalStorage.CUSTOMER_EMAIL_PREFS).isNotEmpty()) {
                requireView().findViewById<CustomTextInputEditText>(ViewIds.emailEditText)
                    .setText(LocalStorage.fetchValue(LocalStorage.CUSTOMER_EMAIL_PREFS))
                requireView().findViewById<CustomTextInputEditText>(ViewIds.passwordEditText)
                    .requestFocus()
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
        requireView().findViewById<CustomTextInputEditText>(ViewIds.passwordEditText)
            .setOnEditorActionListener { _, _, _ -> false }
    }

    /**
     * Called only from setupSocialButtons when both social logins are on, and does nothing without
     * a privacy policy URL. A click on the row builds a url-type AddonOptionData from the
     * translated title and URL, and hands it to the shared dynamic-object opener.
     */
    private fun setupPrivacyText() {
        if (AppConfig.privacy_policy_url.isNotEmpty()) {
            requireView().findViewById<CustomTextView>(ViewIds.privacyAgreeText)
                .text = TranslationUtils.fetchTranslation(
                LoginLabelKeys.privacyAgreeText(),
                resources.getString(R.string.str_agree_with_our_privacy_policy)
            )

            val append = TranslationUtils.fetchTranslation(
                PrivacyTextKeys.privacyPolicy(),
                resources.getString(R.string.str_privacy_policy)
            )

            requireView().findViewById<CustomTextView>(ViewIds.privacyPolicyText).text = append

            // ORs in the underline flag, so the existing paint flags are kept.
            requireView().findViewById<CustomTextView>(ViewIds.privacyPolicyText).paintFlags =
                requireView()
                    .findViewById<CustomTextView>(ViewIds.privacyPolicyText)
                    .paintFlags or Paint.UNDERLINE_TEXT_FLAG

            requireView().findViewById<LinearLayoutCompat>(ViewIds.privacyLayout).visibility =
                View.VISIBLE

            requireView().findViewById<LinearLayoutCompat>(ViewIds.privacyLayout).setOnClickListener {
                val addonOptionData = AddonOptionData()
                addonOptionData.setName(append)
                addonOptionData.setValue(AppConfig.privacy_policy_url)
                addonOptionData.setType("url")
                ActivityNavigator.openDynamicObject(
                    requireActivity(), requireContext(), addonOptionData,
                    ""
                )
            }
        }
    }

    /**
     * Looks up the register hint with an empty fallback only to learn whether a translation
     * exists. If one does, the button shows the hint, then a space and the register text; only
     * that appended part is enlarged 1.1x and coloured, with the attributed colour if set and the
     * accent otherwise. For example, "New here?" plus "Sign up" gives "New here? Sign up" with "
     * Sign up" styled. Without a hint the button shows the register text alone in the accent
     * colour.
     */
    private fun setupRegisterText() {
        try {
            val hint = TranslationUtils.fetchTranslation(
                LoginLabelKeys.registerHint(), ""
            )
            if (hint.isNotEmpty()) {
                val hintText = TranslationUtils.fetchTranslation(
                    LoginLabelKeys.registerHint(),
                    resources.getString(R.string.login_page_label_register_hint)
                )
                val registerTexts = (" " + TranslationUtils.fetchTranslation(
                    LoginLabelKeys.registerText(),
                    resources.getString(R.string.register_text)
                ))
                requireView().findViewById<CustomButton>(ViewIds.registerButton).text = hintText
                val spannableString = SpannableString(registerTexts)
                var colorSpan2 = ForegroundColorSpan(Color.parseColor(AppConstants.ACCENT_COLOR))
                if (AppConstants.LOGIN_ATTRIBUTED_TEXT_COLOR.isNotEmpty())
                    colorSpan2 = ForegroundColorSpan(Color.parseColor(AppConstants.LOGIN_ATTRIBUTED_TEXT_COLOR))
                val sizeSpan2 = RelativeSizeSpan(1.1f)
                spannableString.setSpan(sizeSpan2, 0, registerTexts.length, 0)
                spannableString.setSpan(colorSpan2, 0, registerTexts.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                requireView().findViewById<CustomButton>(ViewIds.registerButton).append(spannableString)
            } else {
                requireView().findViewById<CustomButton>(ViewIds.registerButton).text = TranslationUtils.fetchTranslation(
                    LoginLabelKeys.registerText(),
                    resources.getString(R.string.register_text)
                )
                requireView().findViewById<CustomButton>(ViewIds.registerButton).setTextColor(Color.parseColor(
                    AppConstants.ACCENT_COLOR))
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Builds the trouble text, a space and the reset text, styles the part after the first
     * question mark, and shows the link only when STORE_PLATFORM equals the literal checked below.
     */
    private fun setupForgotPasswordText() {
        try{
            val hintTrouble = (
                    TranslationUtils.fetchTranslation(
                        LoginLabelKeys.troubleText(),
                        resources.getString(R.string.having_trouble_text)
                    ) + " " +
                            TranslationUtils.fetchTranslation(
                                LoginLabelKeys.resetPasswordText(),
                                resources.getString(R.string.reset_password_text))

                    )

            val spannableString = SpannableString(hintTrouble)
            // The highlighted part starts after the first question mark (Latin, Arabic or full-width)
            var clickAfter = 0
            // The loop stops at the first index equal to the position of any of the three marks,
            // which is the earliest mark present. For "Having trouble? Reset password" the '?' is
            // at 14, so clickAfter is 15 and " Reset password" is styled. With no mark, clickAfter
            // stays 0 and the whole string is styled.
            for (i in 0 until hintTrouble.length) {
                if ((hintTrouble.indexOf("?") == i) || (hintTrouble.indexOf("\u061f") == i) || (hintTrouble.indexOf(
                        "\uff1f"
                    ) == i)) {
                    clickAfter = i + 1
                    break
                }
            }
            var colorSpan2 = ForegroundColorSpan(Color.parseColor(AppConstants.ACCENT_COLOR))
            if (AppConstants.LOGIN_ATTRIBUTED_TEXT_COLOR.isNotEmpty()) {
                colorSpan2 =
                    ForegroundColorSpan(Color.parseColor(AppConstants.LOGIN_ATTRIBUTED_TEXT_COLOR))
            }
            val sizeSpan2 = RelativeSizeSpan(1.1f)
            spannableString.setSpan(sizeSpan2, clickAfter, hintTrouble.length, 0)
            spannableString.setSpan(
                colorSpan2,
                clickAfter,
                hintTrouble.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            requireView().findViewById<CustomTextView>(ViewIds.forgotPasswordText).text =
                spannableString
            if (AppConstants.STORE_PLATFORM == "Shopify") {
                requireView().findViewById<CustomTextView>(ViewIds.forgotPasswordText).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<CustomTextView>(ViewIds.forgotPasswordText).visibility =
                    View.GONE
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Shows the country list held in countryItems, which is empty until loadCountries has
     * finished. Picking a country applies its code, dial code and flag, then closes the picker.
     */
    private fun showCountryPicker() {
        try {
            val picker = CountryPicker.newInstance("Select Country")

            picker.setCountriesList(countryItems)

            // applyCountry replaces the field text with the new dial code. With the flag false
            // during that change, TextWatchers left by earlier applyCountry calls skip
            // ensureDialCodePrefix. Setting it back afterwards turns prefix enforcement on again.
            picker.setListener { _, code, phone, flag ->
                countryCodeEnforced = false   // ONLY called when user selects country
                applyCountry(code, phone, flag)
                countryCodeEnforced = true
                picker.dismiss()
            }

            picker.show(requireActivity().supportFragmentManager, "COUNTRY_PICKER")
        } catch (e: Exception) {
            appHelper.logException(e, false)
            e.printStackTrace()
        }
    }


    /**
     * Reads the mobile network's country ISO and upper-cases it with the root locale, so it
     * compares with country codes whatever the device language; "in" becomes "IN". An empty value
     * matches no country, and the callers fall back to the first list entry.
     */
    private fun getDefaultCountryCode(): String {
        val manager = requireActivity().getSystemService(Context.TELEPHONY_SERVICE)
            as TelephonyManager

        return manager.networkCountryIso.uppercase(Locale.ROOT)
    }

    /**
     * Opens product details for productHandle after checking locked-route access against the
     * all-routes config. Tracking is sent with the product-page route when the checker asks for
     * it, and the forward transition is applied before the decision.
     */
    private fun openProductDetails() {
        try {
            val productIntent = Intent(
                requireActivity(),
                ProductDetailsActivity::class.java
            )
            productIntent.putExtra("product_handle", productHandle)
            val customRouteLock = AccessChecker()

            val accessInfo = customRouteLock.check(
                initialContext,
                AppConfig.lockedRouteAll
            )

            if (accessInfo.shouldTrack()) {
                customRouteLock.trackLockedRoute(
                    initialContext,
                    source,
                    "",
                    AppConfig.lockedRouteProductPage,
                    "",
                    accessInfo.getTrackingValue(),
                    ""
                )
            }

            AppUtils.instance.applyForwardTransition(requireActivity())

            // Both granted and partially granted access open the page and finish this activity;
            // partial access with visible denied text also passes that text as
            // "access_denied_text". Any other result opens nothing and leaves this screen in
            // place.
            if (accessInfo.isGranted()) {
                startActivity(productIntent)
                requireActivity().finish()
            } else if (accessInfo.isPartiallyGranted()) {
                if (accessInfo.isDeniedTextHidden()) {
                    startActivity(productIntent)
                    requireActivity().finish()
                } else {
                    productIntent.putExtra(
                        "access_denied_text",
                        accessInfo.getDeniedText()
                    )

                    startActivity(productIntent)
                    requireActivity().finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs the email/password login. When the soft restriction flag is set, it shows the update
     * dialog and resets the button; the return inside let leaves the whole method because let is
     * inline. Without network, the dialog's retry calls this method again.
     */
    private fun onLoginClicked() {
            try {
                context?.let {
                    val isRestricted = AppConfig.newAddonObject.restrictShopifySdkCall.android.softRestriction
                    if (isRestricted) {
                        AppUtils.instance.showAppUpdateDialog(it)
                        resetLoginButton()
                        return
                    }
                }
                TransitionAnimator.clearTransition(requireActivity())
                if (appHelper.isNetworkConnected()) {
                    try {
                        // When STORE_PLATFORM equals the literal here, login goes through
                        // loginWithCredentials, which shares the attempt counter. Otherwise
                        // loginWithAppCredentials sends the fields with APP_ID. LOGIN_TYPE is set
                        // as soon as the asynchronous call starts, not when it succeeds.
                        if (AppConstants.STORE_PLATFORM == "Shopify") {
                            loginWithCredentials(
                                requireView().findViewById<CustomTextInputEditText>(
                                    ViewIds.emailEditText
                                )
                                    .text.toString(),
                                requireView().findViewById<CustomTextInputEditText>(
                                    ViewIds.passwordEditText
                                )
                                    .text.toString(),
                                isSocial = false,loginType = "login"
                            )
                            AppConstants.LOGIN_TYPE = "email"
                        } else {
                            loginWithAppCredentials()
                        }
                    } catch (e: Exception) {
                        appHelper.logException(e, true)
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.instance.showNoInternetDialog(requireActivity()) {
                        onLoginClicked()
                    }
                }
            } catch (e: Exception) {
                appHelper.logException(e, true)
                e.printStackTrace()
            }
        }

    /**
     * Handles the continue tap in OTP mode. The phone text, which begins with the dial code, is
     * checked against countryIso; an invalid number stops the spinner and shows a toast. A valid
     * number takes one of two server calls: phone only, or phone plus email once awaitingOtp was
     * set by an earlier phone failure. Only a 201 status opens OtpFragment.
     */
    private fun submitPhoneOrOtp() {
        try {
            requireView().findViewById<RobinLoadingButton>(ViewIds.continueButton).startLoading()
            if (isValidPhone(
                    requireView().findViewById<CustomTextInputEditText>(ViewIds.phoneEditText)
                        .text.toString(),
                    countryIso
                )
            ) {
                // Kept in companion fields, so the values outlive this instance and are shared by
                // all instances. savedPhone is trimmed and is what the email request sends,
                // whereas the phone-only request sends the untrimmed field text.
                savedDialCode = dialCode
                savedPhone =
                    requireView().findViewById<CustomTextInputEditText>(ViewIds.phoneEditText)
                        .text.toString()
                        .trim()
                if (awaitingOtp) {
                    otpEmail =
                        requireView().findViewById<CustomTextInputEditText>(ViewIds.otpEmailEditText)
                            .text.toString()
                            .trim()
                    // isValidEmailInput has already stopped the spinner and shown its toast before
                    // it returns false.
                    if (!isValidEmailInput(otpEmail)) return
                    // Email variant. On status 201 the button shows success and OtpFragment opens
                    // without resend, using the server validity. A non-HTTP error only stops the
                    // spinner. An HTTP error body is decoded as UTF-8 and parsed for a translation
                    // key and message, then shown in a dialog whose OK marks the order for reload
                    // and finishes the activity.
                    otpViewModel.loginWithEmail(
                        LoginWithEmailRequest(
                            AppConstants.APP_ID,
                            savedPhone,
                            otpEmail
                        ),
                        onSuccess = { response ->
                            if (response.status != null && response.status == 201) {
                                requireView().findViewById<RobinLoadingButton>(ViewIds.continueButton)
                                    .showSuccess()
                                requireView().findViewById<RobinLoadingButton>(ViewIds.continueButton)
                                    .stopLoading()
                                showOtpFragment(
                                    false, response.validity!!.toLong()
                                )
                            }
                        },
                        onError = { throwable ->
                            if (throwable !is HttpException) {
                                requireView().findViewById<RobinLoadingButton>(ViewIds.continueButton)
                                    .stopLoading()
                                return@loginWithEmail
                            }
                            val errorBody =
                                throwable.response()!!.errorBody()!!.bytes()
                            val error = String(errorBody, StandardCharsets.UTF_8)
                            val otpErrorResponse = UiUtils.parseApiResponse(error)
                            AppUtils.instance.showInfoDialog(
                                requireActivity(), TranslationUtils.fetchTranslation(
                                    otpErrorResponse.translationKey, otpErrorResponse.message!!
                                ), TranslationUtils.fetchTranslation(
                                    ProductTextKeys.okButtonTitle(), resources.getString(
                                        R.string.ok_button_title
                                    )
                                ),
                                {
                                    try {
                                        shouldLoadOrder = true
                                        requireActivity().finish()
                                    } catch (e: Exception) {
                                        appHelper.logException(e, true)
                                        e.printStackTrace()
                                    }
                                })
                        })
                } else {
                    // Phone-only variant. Any error stops the spinner. An HTTP error also sets
                    // awaitingOtp and shows the server message, and OK reveals the OTP email row,
                    // so the next tap takes the email branch above.
                    otpViewModel.loginWithPhone(
                        LoginWithPhoneRequest(
                            AppConstants.APP_ID,
                            requireView().findViewById<CustomTextInputEditText>(
                                ViewIds.phoneEditText
                            ).text.toString()
                        ),
                        onSuccess = { response ->
                            if (response.status != null && response.status == 201) {
                                requireView().findViewById<RobinLoadingButton>(ViewIds.continueButton)
                                    .showSuccess()
                                requireView().findViewById<RobinLoadingButton>(ViewIds.continueButton)
                                    .stopLoading()
                                showOtpFragment(
                                    false, response.validity!!
                                        .toLong()
                                )
                            }
                        },
                        onError = { throwable ->
                            requireView().findViewById<RobinLoadingButton>(ViewIds.continueButton)
                                .stopLoading()
                            if (throwable !is HttpException) return@loginWithPhone
                            awaitingOtp = true
                            val errorBody = throwable.response()!!
                                .errorBody()!!.bytes()
                            val error = String(errorBody, StandardCharsets.UTF_8)
                            val otpErrorResponse = UiUtils.parseApiResponse(error)
                            AppUtils.instance.showInfoDialog(
                                requireActivity(), TranslationUtils.fetchTranslation(
                                    otpErrorResponse.translationKey, otpErrorResponse.message!!
                                ), TranslationUtils.fetchTranslation(
                                    ProductTextKeys.okButtonTitle(), resources.getString(
                                        R.string.ok_button_title
                                    )
                                ),
                                {
                                    requireView().findViewById<LinearLayoutCompat>(ViewIds.otpEmailLayout)
                                        .visibility = View.VISIBLE
                                })
                        }
                    )
                }
            } else {
                requireView().findViewById<RobinLoadingButton>(ViewIds.continueButton).stopLoading()
                UiUtils.showToast(
                    context, TranslationUtils.fetchTranslation(
                        LoginTextKeys.enterPhoneMessage(),
                        resources.getString(R.string.enter_phone_message)
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * parse treats a leading + as an international prefix and otherwise uses countryCode as the
     * region. Text it cannot parse, including a number without + while countryIso is still empty,
     * throws NumberParseException and gives false. isValidNumber then checks the parsed number
     * against the region's numbering rules.
     */
    private fun isValidPhone(phoneNumber: String, countryCode: String): Boolean {
        val phoneUtil = PhoneNumberUtil.getInstance()
        return try {
            phoneUtil.isValidNumber(phoneUtil.parse(phoneNumber, countryCode))
        } catch (e: NumberParseException) {
            false
        }
    }

    /**
     * Checks for an empty value first, then the format. Each failure stops the continue button's
     * spinner, shows a translated toast and returns false. An exception is only printed, and the
     * method then returns true.
     */
    private fun isValidEmailInput(email: String): Boolean {
        try {
            when {
                email.isEmpty() -> {
                    requireView().findViewById<RobinLoadingButton>(ViewIds.continueButton).stopLoading()
                    UiUtils.showToast(
                        context, TranslationUtils.fetchTranslation(
                            ProductTextKeys.enterEmail(),
                            resources.getString(R.string.enter_your_email_message)
                        )
                    )
                    return false
                }

                !UiUtils.isValidEmail(email) -> {
                    requireView().findViewById<RobinLoadingButton>(ViewIds.continueButton).stopLoading()
                    UiUtils.showToast(
                        context, TranslationUtils.fetchTranslation(
                            CommonTextKeys.invalidEmail(),
                            resources.getString(R.string.invalid_email_message)
                        )
                    )
                    return false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Used once the attempt counter is above 10. It resets the login button and shows the limit
     * toast without contacting the server.
     */
    private fun showLoginLimitExceeded() {
        try {
            resetLoginButton()
            UiUtils.showToast(
                requireActivity(),
                TranslationUtils.fetchTranslation(
                    LoginLabelKeys.loginLimitMessage(),
                    resources.getString(R.string.login_limit_exceeded_msg)
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads source, productid and product_handle from the launch intent when present; source set
     * by newInstance is overwritten only if the intent carries one. The guest checkout row and its
     * divider are shown only when source is "cart", ignoring case, and guest checkout is enabled;
     * that case also keeps the soft keyboard hidden. The login options row is always shown.
     */
    private fun readIntentExtras() {
        if (activity != null) {
            try {
                if (activity!!.intent.hasExtra("source"))
                    source = activity!!.intent?.extras!!.getString("source").toString()
                if (activity!!.intent.extras != null && activity!!.intent.hasExtra("productid"))
                    productId = activity!!.intent?.extras?.getString("productid").toString()
                if (activity!!.intent.hasExtra("product_handle"))
                    productHandle = activity!!.intent?.extras!!.getString("product_handle").toString()
                if (source.equals("cart", true) &&
                    AppConfig.guestCheckoutEnabled
                ) {
                    requireActivity().window
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                    requireView().findViewById<LinearLayoutCompat>(ViewIds.loginOptionsLayout).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(ViewIds.guestDivider).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(ViewIds.guestCheckoutLayout).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayoutCompat>(ViewIds.loginOptionsLayout).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(ViewIds.guestDivider).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayoutCompat>(ViewIds.guestCheckoutLayout).visibility =
                        View.GONE
                }
            } catch (e: Exception) {
                appHelper.logException(e, true)
                e.printStackTrace()
            }
        }
        // The guest checkout click is wired even when there is no activity and even while its row
        // is hidden.
        requireView().findViewById<CustomButton>(ViewIds.guestCheckoutButton).setOnClickListener {
            onCheckoutClicked()
        }
    }

    /**
     * Exchanges a social account's name and email for a login. A blocking progress dialog stays up
     * while the request runs, and both outcomes dismiss it. A request error is logged as a Google
     * or Facebook integration event, chosen by isGoogleLogin, and then reported through the normal
     * failure path.
     */
    private fun showSignedInResult(email: String, firstName: String, lastName: String) {
        showLoadingDialog()
        try {
            val params = LoginWithSocialRequest(
                firstName,
                lastName,
                email
            )
            loginViewModel.socialLogin(
                params,
                onSuccess = { response ->
                    val responseObject = JSONObject(response.string())
                    if (responseObject.has("data")) {
                        // The response's "data" value is used as the password for a normal
                        // credential login with isSocial true, so the account follows the usual
                        // success path and earns social-login points. The progress dialog is
                        // dismissed as soon as that login starts, not when it finishes.
                        val pass = responseObject.getString("data")
                        loginWithCredentials(email, pass, isSocial = true, loginType = "login")
                        dismissProgress()
                    } else {
                        // A response without "data" ends the flow with its "message" in an info
                        // dialog whose OK does nothing.
                        dismissProgress()
                        AppUtils.instance.showInfoDialog(
                            requireActivity(),
                            responseObject.optString("message"),
                            resources.getString(R.string.alert_positive_ok)
                        ) { }
                    }
                },
                onError = { throwable ->
                    val socialLoginType: String = if (isGoogleLogin) {
                        IntegrationType.SOCIAL_LOGIN_GOOGLE.value
                    } else {
                        IntegrationType.SOCIAL_LOGIN_FACEBOOK.value
                    }
                    val msg = throwable.message
                    if (msg != null) {
                        AppUtils.instance.logIntegrationEvent(
                            socialLoginType, AppConstants.EMPTY_STRING,
                            0, true,
                            msg, AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING, LogLevel.ERROR,
                            MetricsFlag.ERROR_TRACKER
                        )
                    }
                    reportLoginError(throwable)
                    dismissProgress()
                })
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Handles guest checkout. A cart with at most one line goes through handleExistingOrder.
     * Larger carts re-apply the script coupon to the current order when one exists; otherwise the
     * app navigates on after login and this activity finishes.
     */
    private fun onCheckoutClicked() {
        try {
            if(LowCodeBridge.helper.getCartLineCount() <=1) {
                handleExistingOrder()
            } else {
                if(AppConfig.getCurrentOrder()!=null){
                    applyScriptCoupon(AppConfig.getCurrentOrder(),AppConstants.scriptCouponCode)
                }else{
                    ActivityNavigator.navigateAfterLogin(
                        context,
                        false,
                        true,
                        source,
                        productId
                    )
                    requireActivity().finish()
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Login for platforms other than the one checked in onLoginClicked. The response JSON
     * initialises the current user session, then onLoginSuccess runs with the password read again
     * from the field. This path never touches loginAttempts, and its errors reach reportLoginError
     * with an empty login type, so they end in toasts.
     */
    private fun loginWithAppCredentials() {
        try {
            requireView().findViewById<RobinLoadingButton>(ViewIds.buttonLogin).startLoading()
            val email = requireView().findViewById<CustomTextInputEditText>(ViewIds.emailEditText)
                .text!!.toString()
            val password =
                requireView().findViewById<CustomTextInputEditText>(ViewIds.passwordEditText).text!!
                    .toString()
            loginViewModel.loginWithQualaro(
                VajroLoginRequest(email, password, AppConstants.APP_ID),
                onSuccess = { response ->
                    val base = JSONObject(response.string())
                    UserSession.initCurrentUserForLogin(base)
                    val currentUser = UserSession.getCurrentUser()
                    onLoginSuccess(
                        currentUser,
                        requireView().findViewById<CustomTextInputEditText>(ViewIds.passwordEditText)
                            .text!!.toString(),
                        loginType = "login"
                    )
                },
                onError = { throwable -> reportLoginError(throwable) }
            )
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Logs the error under the login screen name, then posts showLoginFailure to the main looper,
     * so network callbacks on any thread can report failures. The loginType and onError arguments
     * are passed through unchanged.
     */
    fun reportLoginError(
        throwable: Throwable,
        loginType: String = "",
        onError: ((String) -> Unit)? = null
    ) {
        try {
            val screenName = ScreenName.LOGIN
            ErrorReporter.logErrorException(screenName.value, screenName.value, throwable)
            Handler(Looper.getMainLooper()).post {
                showLoginFailure(loginType, onError, throwable)
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Resets the button and records a failure status. For "otpLogin" it hands the message, or an
     * empty string, to onError and shows nothing itself. Otherwise a server limit message or a
     * counter of 10 or more shows the limit toast, and anything else shows invalid credentials. An
     * exception here still falls back to the invalid credentials toast.
     */
    private fun showLoginFailure(
        loginType: String,
        onError: ((String) -> Unit)?,
        throwable: Throwable
    ) {
        try {
            resetLoginButton()

            AppConstants.LOGIN_STATUS = "failure"

            if (loginType == "otpLogin") {
                onError?.invoke(throwable.message ?: "")
                return
            }

            // The match is case-sensitive and needs all three words anywhere in the message. "Too
            // many login attempt, limit reached" matches; "Login Attempt Limit" does not, because
            // neither capitalised word matches.
            if (
                throwable.message?.contains("login") == true &&
                throwable.message?.contains("attempt") == true &&
                throwable.message?.contains("limit") == true
            ) {
                UiUtils.showToast(
                    requireActivity(),
                    TranslationUtils.fetchTranslation(
                        LoginLabelKeys.loginLimitMessage(),
                        resources.getString(R.string.login_limit_exceeded_msg)
                    )
                )
                return
            }

            if (loginAttempts >= 10) {
                UiUtils.showToast(
                    requireActivity(),
                    TranslationUtils.fetchTranslation(
                        LoginLabelKeys.loginLimitMessage(),
                        resources.getString(R.string.login_limit_exceeded_msg)
                    )
                )
            } else {
                UiUtils.showToast(
                    requireActivity(),
                    TranslationUtils.fetchTranslation(
                        LoginLabelKeys.invalidCredentials(),
                        resources.getString(R.string.invalid_credentials_message)
                    )
                )
            }

        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()

            UiUtils.showToast(
                requireActivity(),
                TranslationUtils.fetchTranslation(
                    LoginLabelKeys.invalidCredentials(),
                    resources.getString(R.string.invalid_credentials_message)
                )
            )
        }
    }

    /**
     * Turns each country code and name into a picker item and drops codes that yield null. An
     * exception stops the loop, and the items collected so far are still returned.
     */
    private fun mapCountries(countryList: List<CountryInfo>): List<CountryItem> {
        val list = ArrayList<CountryItem>()
        try {
            for (country in countryList) {
                val item = AppUtils.instance.getCountryItem(country.code, country.name)
                if (item != null) {
                    list.add(item)
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, false)
            e.printStackTrace()
        }
        return list
    }

    /**
     * Reloads the current order from the repository and records the outcome, with the error text
     * on failure, as an analytics event. It runs only from onResume while shouldLoadOrder is set.
     */
    private fun refreshCurrentOrder() {
        try {
            val order = AppConfig.getCurrentOrder()
            OrderRepository.loadCurrentOrder(order,
                object : OrderRefreshCallback {
                    override fun onSuccess() {
                        AppUtils.instance.addFbAnalyticLog(
                            "App Cart Missing",
                            data3 = "Order Loaded Successfully"
                        )
                    }

                    override fun onFailure(error: String) {
                        AppUtils.instance.addFbAnalyticLog(
                            "App Cart Missing",
                            data3 = "" + error
                        )
                    }
                })
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    /**
     * Common success path for every credential login. It stores the email and password in local
     * storage and preferences, clears the stored checkout id and URL, pushes the user to the
     * analytics and tracking services, and tags social logins. It then marks the user as logged in
     * on the UI thread, syncs rewards and wishlist when enabled, and finally routes by source.
     */
    private fun onLoginSuccess(user: UserSession, pass: String, loginType: String) {
        try {
            AppConstants.LOGIN_STATUS = "Success"
            LocalStorage.setValue(LocalStorage.CUSTOMER_EMAIL_PREFS, user.email)
            LocalStorage.setValue("CustomerPassword", pass)
            PreferenceStore.put("USER EMAIL", user.email)
            PreferenceStore.put("USER PASSWORD", pass)
            PreferenceStore.put("USER ID", user.id)
            PreferenceStore.put("CHECKOUT_ID", "")
            PreferenceStore.put("CHECKOUT_URL", "")
            EventTracker.syncUserProfile(user)
            app.zenravan.AnalyticsTracker.zenravan?.identifyCustomer(user)
            // Set by the social callbacks. Email logins leave both flags false, so LOGIN_TYPE
            // keeps the value set elsewhere.
            if (isGoogleLogin) {
                AppConstants.LOGIN_TYPE = "Social"
                AppConstants.SOCIAL_LOGIN_TYPE = "Google"
                PreferenceStore.put("GOOGLE SOCIAL LOGIN", true)
            }
            if (isFacebookLogin) {
                AppConstants.LOGIN_TYPE = "Social"
                AppConstants.SOCIAL_LOGIN_TYPE = "Facebook"
                PreferenceStore.put("FACEBOOK SOCIAL LOGIN", true)
            }
            loginViewModel.clearSession()
            requireActivity().runOnUiThread { showLoginDone() }
            // Rewards are synced only when a current user exists and one of the two reward
            // integrations is enabled.
            if (UserSession.getCurrentUser() != null) {
                if (AppConfig.rewardifyFlagEnabled || AppConfig.flitsEnabled) {
                    loginViewModel.syncRewards()
                }
            }

            // "login" and "otpLogin" both send the login analytics event; "otpLogin" also sets
            // LOGIN_TYPE to mobile_number first, and any other type sends nothing.
            if (loginType == "login") {
                Analytics2.trackLogin(requireActivity(), user)
            } else if (loginType == "otpLogin") {
                AppConstants.LOGIN_TYPE = "mobile_number"
                Analytics2.trackLogin(requireActivity(), user)
            }

            if (AppConfig.isWishlistEnabled) {
                context?.let {
                    AppUtils.instance.syncWishlist(it, user.email, wishlistViewModel)
                }
            }

            CrashReporter.setUserId(user.id)
            TransitionAnimator.clearTransition(requireActivity())
            // "cart" routes by checkout readiness. An order that skips shipping goes straight to
            // the summary. Otherwise a default address goes to the summary with that address, any
            // saved address goes to the address list, and a new address form opens as the last
            // choice. Other sources open their own screen, the review flow or, by default, my
            // account, product details or home.
            when (source) {
                "cart" -> {
                    // Reads skipShippingAddress without a null check on the current order; a throw
                    // here is caught and logged by the outer catch.
                    if (AppConfig.getCurrentOrder().skipShippingAddress) {
                        requireActivity().runOnUiThread { goToOrderSummary() }
                    } else if (UserSession.getCurrentUser().defaultAddress != null) {
                        requireActivity().runOnUiThread { goToOrderSummaryWithAddress() }
                    } else if (user.addressList.size > 0) {
                        requireActivity().runOnUiThread { goToMyAddress() }
                    } else {
                        requireActivity().runOnUiThread { goToNewAddress() }
                    }
                }
                "live_video" -> {
                    startActivity(Intent(requireActivity(), BlynkAudienceLiveVideoActivity::class.java))
                    requireActivity().finish()
                    AppUtils.instance.applyForwardTransition(requireActivity())
                }
                "blynk_reservation_cart" -> {
                    startActivity(Intent(requireActivity(), CartActivity::class.java))
                    requireActivity().finish()
                    AppUtils.instance.applyForwardTransition(requireActivity())
                }
                "blynk_reservation" -> {
                    startActivity(Intent(requireActivity(), BlynkReservationActivity::class.java))
                    requireActivity().finish()
                    AppUtils.instance.applyForwardTransition(requireActivity())
                }
                // For the review provider source, the review screen opens for productId, using the
                // context cast to an Activity, and this activity then finishes.
                ReviewProvider.OKENDO.value -> {
                    UiUtils.openProductReview(
                        productId,
                        context as Activity
                    )
                    activity?.finish()
                }
                else -> {
                    // The my-account tab calls mainFragment!!, so that source requires newInstance
                    // to have passed a main fragment.
                    if (source.equals(AppConstants.BOTTOM_BAR_MY_ACCOUNT, true)) {
                        mainFragment!!.showMyAccount()
                    } else if(productHandle.isNotEmpty()){
                        requireActivity().runOnUiThread { goToProductDetails() }
                    } else{
                        requireActivity().runOnUiThread { goToHome() }
                    }
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    private fun showLoginDone() {
        SessionHelper.onUserLoggedIn(requireActivity())
    }

    /**
     * Each goTo helper shows success on the login button, then after 1000 ms starts its target
     * with the source extra, applies the forward transition and finishes the activity. This keeps
     * the success state on screen for one second.
     */
    private fun goToOrderSummary() {
        requireView().findViewById<RobinLoadingButton>(ViewIds.buttonLogin).showSuccess()
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(
                requireActivity(),
                OrderSummaryActivity::class.java
            )
            intent.putExtra("source", source)
            startActivity(intent)
            AppUtils.instance.applyForwardTransition(requireActivity())
            requireActivity().finish()
        }, 1000)
    }

    /**
     * The default address becomes the order's shipping address only inside the delayed block, just
     * before the summary opens.
     */
    private fun goToOrderSummaryWithAddress() {
        requireView().findViewById<RobinLoadingButton>(ViewIds.buttonLogin).showSuccess()
        Handler(Looper.getMainLooper()).postDelayed({
            AppConfig.getCurrentOrder().shippingAddress =
                UserSession.getCurrentUser().defaultAddress
            val intent = Intent(requireActivity(), OrderSummaryActivity::class.java)
            intent.putExtra("source", source)
            startActivity(intent)
            AppUtils.instance.applyForwardTransition(requireActivity())
            requireActivity().finish()
        }, 1000)
    }

    private fun goToMyAddress() {
        requireView().findViewById<RobinLoadingButton>(ViewIds.buttonLogin).showSuccess()
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(requireActivity(), MyAddressActivity::class.java)
            intent.putExtra("source", source)
            startActivity(intent)
            AppUtils.instance.applyForwardTransition(requireActivity())
            requireActivity().finish()
        }, 1000)
    }

    /**
     * Marks the address form for a new user with the "userDetail" extra, alongside the source.
     */
    private fun goToNewAddress() {
        requireView().findViewById<RobinLoadingButton>(ViewIds.buttonLogin).showSuccess()
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(
                requireActivity(),
                NewAddressActivity::class.java
            )
            intent.putExtra("userDetail", "New User")
            intent.putExtra("source", source)
            startActivity(intent)
            AppUtils.instance.applyForwardTransition(requireActivity())
            requireActivity().finish()
        }, 1000)
    }

    /**
     * Looks up the OTP alert with an empty fallback and shows the dialog only when a translation
     * exists; its button does nothing.
     */
    private fun showOtpAlert() {
        try {
            val alertMsg = TranslationUtils.fetchTranslation(
                LoginTextKeys.otpAlertMessage(), ""
            )
            if (alertMsg.isNotEmpty()) {
                AppUtils.instance.showInfoDialog(
                    requireActivity(),
                    alertMsg,
                    TranslationUtils.fetchTranslation(
                        ProductTextKeys.okButtonTitle(),
                        resources.getString(R.string.str_having_alert_submit)
                    )
                ) { }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a non-cancelable progress popup and stores it in ProgressDialogHolder, so that
     * dismissProgress can close it later from any callback.
     */
    private fun showLoadingDialog() {
        try {
            val inflater =
                requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.template_progress_popup, null, false)
            val alertDialogBuilder =
                AlertDialog.Builder(requireContext(), R.style.MyDialogTheme)
            alertDialogBuilder.setView(view)
            alertDialogBuilder.setCancelable(false)
            val dialog = alertDialogBuilder.create()
            ProgressDialogHolder.dialog = dialog
            dialog.show()
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Unlike the other goTo helpers, the transition is applied before the home activity is
     * started.
     */
    private fun goToHome() {
        requireView().findViewById<RobinLoadingButton>(ViewIds.buttonLogin).showSuccess()
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(requireActivity(), HomeActivity::class.java)
            AppUtils.instance.applyForwardTransition(requireActivity())
            startActivity(intent)
            requireActivity().finish()
        }, 1000)
    }

    /**
     * After the success delay, openProductDetails runs its access check before opening the page.
     */
    private fun goToProductDetails() {
        requireView().findViewById<RobinLoadingButton>(ViewIds.buttonLogin).showSuccess()
        Handler(Looper.getMainLooper()).postDelayed({
            openProductDetails()
        }, 1000)
    }

    /**
     * Asks the Graph API for the signed-in profile's id, names, email and a 200-pixel picture,
     * asynchronously, with handleFacebookMe as the callback.
     */
    private fun handleFacebookToken(token: AccessToken) {
        try {
            val request =
                GraphRequest.newMeRequest(token) { obj, response -> handleFacebookMe(obj, response) }
            val parameters = Bundle()
            parameters.putString("fields", "id,first_name,last_name,email,picture.width(200)")
            request.parameters = parameters
            request.executeAsync()
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * getString throws JSONException when a field is missing, which is caught and logged. The
     * flags are set before showSignedInResult, so its error logging and onLoginSuccess see a
     * Facebook login.
     */
    private fun handleFacebookMe(obj: JSONObject?, response: GraphResponse?) {
        try {
            val firstName = obj?.getString("first_name")
            val lastName = obj?.getString("last_name")
            val email = obj?.getString("email")
            isFacebookLogin = true
            isGoogleLogin = false
            showSignedInResult(email!!, firstName!!, lastName!!)
        } catch (e: JSONException) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * With a non-empty checkout URL on the current order, it opens the checkout: in the external
     * browser when that option is enabled, otherwise in the app. It then returns, finishing the
     * activity only if checkout updates are disabled. Without a URL it navigates on after login
     * and finishes.
     */
    private fun handleExistingOrder() {
        try {
            val order: Order? = AppConfig.getCurrentOrder()
            if (order != null && order.shopifyCheckoutURL != null && order.shopifyCheckoutURL.length > 0) {
                if (AppConfig.chromeCheckoutEnabled) {
                    openExternalUrl(order.shopifyCheckoutURL)
                } else {
                    ActivityNavigator.openCheckout(order, context, false)
                }
                if (AppConfig.disableUpdateCheckout) {
                    val activity = activity
                    activity?.finish()
                }
                return
            } else {
                ActivityNavigator.navigateAfterLogin(
                    context,
                    false,
                    true,
                    source,
                    productId
                )
            }
            requireActivity().finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared credential login for email, social and external OTP callers. It refuses locally once
     * loginAttempts is above 10. Success resets the counter and runs onLoginSuccess, and social
     * logins then earn loyalty points. Failure increments the counter before reporting, so the
     * message sees the new count; loginType and onError pass through to showLoginFailure.
     */
    fun loginWithCredentials(email: String, password: String, isSocial: Boolean, loginType: String, onError: ((String) -> Unit)? = null) {
        try {
            requireView().findViewById<RobinLoadingButton>(ViewIds.buttonLogin).startLoading()
            if (loginAttempts <= 10) {
                loginViewModel.login(
                    email, password, { user ->
                        loginAttempts = 1
                        onLoginSuccess(user, password, loginType)
                        if (isSocial) {
                            try {
                                LoyaltyPoints.earnPoints("social_login")
                            } catch (e: Exception) {
                                appHelper.logException(e, true)
                                e.printStackTrace()
                            }
                        }
                    }
                ) { throwable -> loginAttempts++; reportLoginError(throwable, loginType,onError) }
            } else {
                // Posted so the local limit path, like the failure path, runs on the main thread.
                Handler(Looper.getMainLooper()).post { showLoginLimitExceeded() }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Returns the OTP form to its first state. Phone input and the country picker are enabled
     * again, the email row is hidden, social and email options are shown, awaitingOtp is cleared
     * and both fields are emptied.
     */
    fun resetToLoginForm() {

        // Re-enable phone input
        requireView().findViewById<CustomTextInputEditText>(ViewIds.phoneEditText).isEnabled = true

        // Enable country picker
        requireView().findViewById<ImageView>(ViewIds.countryPickerImage).isEnabled = true

        // End icon
        requireView().findViewById<CustomTextInputLayout>(ViewIds.phoneInputLayout).isEndIconVisible = true

        // OTP email layout hide
        requireView().findViewById<LinearLayoutCompat>(ViewIds.otpEmailLayout).visibility = View.GONE

        // Social buttons show
        requireView().findViewById<LinearLayoutCompat>(ViewIds.socialLoginLayout).visibility = View.VISIBLE

        // Email option show
        requireView().findViewById<LinearLayoutCompat>(ViewIds.emailOptionLayout).visibility = View.VISIBLE

        awaitingOtp = false

        // Clear fields
        requireView().findViewById<CustomTextInputEditText>(ViewIds.phoneEditText).setText("")
        // Emptying the phone field fires the dial-code TextWatchers; because the new length 0 is
        // below the dial code length, they put the dial code straight back.
        requireView().findViewById<CustomTextInputEditText>(ViewIds.otpEmailEditText).setText("")
    }

    /**
     * Fetches countries and parses them. When the parsed list is empty, it builds a static list
     * for the network country instead. The list is then mapped for the picker and the default
     * country applied. Errors are ignored, so the picker stays empty and no dial code is set.
     */
    fun loadCountries() {
        try {
            loginViewModel.fetchCountries(
                onSuccess = { response ->
                    val responseObject = JSONObject(response.string())
                    countries = AppConfigParser.parseCountries(responseObject)
                    // If API country list is empty, make static countries
                    if (countries.isEmpty()) {
                        countries = AppConfigParser.setStaticCountries(
                            "",getDefaultCountryCode()
                        )
                    }
                    countryItems = mapCountries(countries)
                    selectDefaultCountry()
                },
                onError = { })
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

     /**
      * Prepends the dial code when the field text does not contain it anywhere, then puts the
      * cursor at the end; with "+91" and "98765" the field becomes "+9198765". The check is
      * containment anywhere, not position.
      */
     fun ensureDialCodePrefix() {
        try {
            val text =
                requireView().findViewById<CustomTextInputEditText>(ViewIds.phoneEditText).text.toString()
            if (!text.contains(dialCode)) {
                val updated = dialCode + requireView().findViewById<CustomTextInputEditText>(
                    ViewIds.phoneEditText
                ).text
                requireView().findViewById<CustomTextInputEditText>(ViewIds.phoneEditText).setText(updated)
                requireView().findViewById<CustomTextInputEditText>(ViewIds.phoneEditText).setSelection(
                    requireView().findViewById<CustomTextInputEditText>(
                        ViewIds.phoneEditText
                    ).text.toString().length
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards every result to the Facebook callback manager when an app id is configured. 101
     * reads the Google account and starts the social login as Google. 100 is the return from the
     * external browser opened by openExternalUrl. The superclass runs last; any throw, including a
     * missing name or email, is caught and logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        try {
            if (AppConstants.FACEBOOK_SDK_APPID.isNotEmpty()) {
                callbackManager!!.onActivityResult(requestCode, resultCode, intent)
            }
            when (requestCode) {
                101 -> try {
                    val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
                    val account = task.getResult(ApiException::class.java)!!
                    val email = account.email
                    val firstName = account.givenName
                    val lastName = account.familyName
                    isGoogleLogin = true
                    isFacebookLogin = false
                    showSignedInResult(email!!, firstName!!, lastName!!)
                } catch (e: ApiException) {
                    appHelper.logException(e, true)
                }

                100 -> ActivityNavigator.handleCustomTabReturn(
                    requireActivity(),
                    requireActivity()
                )
            }
            super.onActivityResult(requestCode, resultCode, intent)
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_login_kt,
            container,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(this)
    }

    /**
     * Keeps isHiddenState in step for onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        isHiddenState = hidden
        super.onHiddenChanged(hidden)
    }

    /**
     * Logs a screen view with the activity class name on every resume. The current order reloads
     * only when the OTP error dialog asked for it. A logged-in user on a visible fragment is sent
     * to the account view.
     */
    override fun onResume() {
        super.onResume()
        Analytics2.logEvent("login", Pair("screen_view", requireActivity().localClassName))
        if (shouldLoadOrder) {
            refreshCurrentOrder()
        }
        if (!isHiddenState && UserSession.getCurrentUser() != null) {
            this.mainFragment?.showMyAccount()
        }
    }

    /**
     * setupScreen runs only after the view exists, since every setup step looks up widgets through
     * requireView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            setupScreen()
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Applies a country: the dial code becomes both dialCode and the whole field text with the
     * cursor at its end, the ISO code is kept for validation, and the flag is shown. A new
     * TextWatcher is added on every call.
     */
    fun applyCountry(code: String?, dial: String?, flagResId: Int) {
        try {

            // 1️⃣ Set dial code
            dialCode = dial!!
            requireView().findViewById<CustomTextInputEditText>(ViewIds.phoneEditText).setText(dial)
            requireView().findViewById<CustomTextInputEditText>(ViewIds.phoneEditText).setSelection(
                requireView().findViewById<CustomTextInputEditText>(
                    ViewIds.phoneEditText
                ).text!!.length
            )
            // 2️⃣ Save ISO country code
            countryIso = code!!

            // 3️⃣ Update flag
            requireView().findViewById<AppCompatImageView>(ViewIds.countryFlagImage)
                .setImageDrawable(
                    ResourcesCompat.getDrawable(requireContext().resources, flagResId, requireContext().theme)
                )

            // 4️⃣ block deletion of dial code
            requireView().findViewById<CustomTextInputEditText>(ViewIds.phoneEditText).addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Text shorter than the dial code, such as after deleting into it, is
                        // replaced by the dial code with the cursor after it. Otherwise, while
                        // countryCodeEnforced is true, ensureDialCodePrefix restores a missing
                        // prefix.
                        if (s!!.length < dialCode.length) {
                            requireView().findViewById<CustomTextInputEditText>(ViewIds.phoneEditText)
                                .setText(dialCode)
                            requireView().findViewById<CustomTextInputEditText>(ViewIds.phoneEditText)
                                .setSelection(dialCode.length)
                        } else {
                            //    keep prefix always
                            if (countryCodeEnforced) {
                                ensureDialCodePrefix()
                            }
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Switches back from the email form by rebuilding the OTP screen, then clears
     * emailLoginVisible so loginAction submits the phone again.
     */
    private fun onOtpOptionClicked() {
        initOtpLoginScreen()
        hideEmailForm()
    }

    companion object {
        /**
         * Process-wide copies of the last dial code and phone, written by submitPhoneOrOtp.
         */
        private var savedDialCode: String = ""
        private var savedPhone: String = ""
        /**
         * Sets source directly on the new instance as well as storing it under "Page" in the
         * arguments. A null page keeps the default empty source. The main fragment and login flag
         * are plain fields.
         */
        fun newInstance(page: String?, main: MainFragment?, login: Boolean): LoginFragmentKt {
            val fragment = LoginFragmentKt()
            val args = Bundle()
            if (page != null) {
                fragment.source = page
            }
            args.putString("Page", page)
            fragment.arguments = args
            fragment.mainFragment = main
            fragment.loginRequested = login
            return fragment
        }
    }

    /**
     * Runs only when a Facebook app id is set, and only when the main or lite Facebook app is
     * installed; otherwise it shows a not-available toast. It requests email and public profile,
     * and a successful result continues through handleFacebookToken. Errors are logged as Facebook
     * integration events, and cancel does nothing.
     */
    private fun loginWithFacebook() {
        try {
            if (AppConstants.FACEBOOK_SDK_APPID.isNotEmpty()) {
                if (UiUtils.isPackageInstalled(
                        requireContext(),
                        "com.facebook.katana"
                    )
                    || UiUtils.isPackageInstalled(
                        requireContext(),
                        "com.facebook.lite"
                    )
                ) {
                    try {
                        callbackManager?.let {
                            LoginManager.getInstance().logInWithReadPermissions(
                                this,
                                it,
                                listOf("email", "public_profile")
                            )
                        }

                        // The callback is registered on each tap, after the login call. Results
                        // arrive through onActivityResult forwarding to the same callback manager.
                        LoginManager.getInstance().registerCallback(
                            callbackManager, object :
                                FacebookCallback<LoginResult> {
                                override fun onSuccess(result: LoginResult) {
                                    val accessToken = result.accessToken
                                    handleFacebookToken(accessToken)
                                }

                                override fun onCancel() {}
                                override fun onError(error: FacebookException) {
                                    AppUtils.instance.logIntegrationEvent(
                                        IntegrationType.SOCIAL_LOGIN_FACEBOOK.value,
                                        AppConstants.EMPTY_STRING, 0, true, "" + error.message,
                                        AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                                        AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                                        AppConstants.EMPTY_STRING, LogLevel.ERROR, MetricsFlag.ERROR_TRACKER
                                    )
                                }
                            })
                    } catch (e: Exception) {
                        AppUtils.instance.logIntegrationEvent(
                            IntegrationType.SOCIAL_LOGIN_FACEBOOK.value,
                            AppConstants.EMPTY_STRING, 0, true, "" + e.message,
                            AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING, LogLevel.ERROR, MetricsFlag.ERROR_TRACKER
                        )
                        appHelper.logException(e, true)
                        e.printStackTrace()
                    }
                } else {
                    UiUtils.showToast(
                        context, TranslationUtils.fetchTranslation(
                            LoginLabelKeys.fbNotAvailable(),
                            resources.getString(R.string.str_fb_not_available)
                        )
                    )
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Opens the URL in a Custom Tab pinned to the first installed browser package of the three
     * listed, stable first. With none installed it sends a plain view intent. Both use request
     * code 100, so onActivityResult can run the checkout return handling.
     */
    fun openExternalUrl(url: String?) {
        if (UiUtils.isPackageInstalled(requireActivity(), "com.android.chrome")
            || UiUtils.isPackageInstalled(requireActivity(), "com.chrome.dev")
            || UiUtils.isPackageInstalled(requireActivity(), "com.chrome.beta")
        ) {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            if (UiUtils.isPackageInstalled(requireActivity(), "com.android.chrome")) {
                customTabsIntent.intent.setPackage("com.android.chrome")
            } else if (UiUtils.isPackageInstalled(
                    requireActivity(),
                    "com.chrome.dev"
                )
            ) {
                customTabsIntent.intent.setPackage("com.chrome.dev")
            } else if (UiUtils.isPackageInstalled(
                    requireActivity(),
                    "com.chrome.beta"
                )
            ) {
                customTabsIntent.intent.setPackage("com.chrome.beta")
            }
            customTabsIntent.intent.data = Uri.parse(url)
            startActivityForResult(customTabsIntent.intent, 100)
        } else {
            startActivityForResult(
                Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                100
            )
        }
    }

    /**
     * Picks the item whose code equals the network country, or the first item otherwise. An empty
     * list throws and is printed, leaving no country applied. Prefix enforcement is turned on only
     * after the dial code is in the field.
     */
    fun selectDefaultCountry() {
        try {
            val item = countryItems.firstOrNull { getDefaultCountryCode() == it.code } ?: countryItems[0]
            applyCountry(
                item.code,
                item.dialCode,
                item.flag
            )
            countryCodeEnforced = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The order matters. readIntentExtras sets source before anything reads it. setupLoginButton
     * must create loginAction before setupLoginLabel and the OTP setup dereference it. The OTP
     * screen is built last, so it can hide the email form that setupLoginFields styled.
     */
    fun setupScreen() {
        try {
            setupLogoVisibility()
            readIntentExtras()
            setupLoginFields()
            setupForgotPasswordText()
            setupEmailField()
            setupSocialButtons()
            setupGoogleSignIn()
            FirebaseApp.initializeApp(requireContext())
            setupFacebookSdk()
            setupLoginButton()
            setupLoginLabel()

            if (AppConfig.otpLoginEnabled)
                initOtpLoginScreen()
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }


    /**
     * One action serves both buttons. With OTP login on and the email form hidden it submits the
     * phone. Otherwise it validates the email form and either logs in or stops the login button's
     * spinner.
     */
    private fun setupLoginButton() {
        try {
            loginAction = {
                if (AppConfig.otpLoginEnabled && !emailLoginVisible) {
                    submitPhoneOrOtp()
                } else {
                    if (validateLoginForm()) {
                        onLoginClicked()
                    } else {
                        requireView().findViewById<RobinLoadingButton>(ViewIds.buttonLogin).stopLoading()
                    }
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Checks an empty email, then the email format, then an empty password; the first failure
     * shows its toast and returns false. An exception is logged, and the method then returns true.
     */
    private fun validateLoginForm(): Boolean {
        try {
            val email = requireView().findViewById<CustomTextInputEditText>(ViewIds.emailEditText).text.toString().trim()
            val password = requireView().findViewById<CustomTextInputEditText>(ViewIds.passwordEditText).text.toString()
            when {
                email.isEmpty() -> {
                    UiUtils.showToast(
                        context, TranslationUtils.fetchTranslation(
                            ProductTextKeys.enterEmail(),
                            resources.getString(R.string.enter_your_email_message)
                        )
                    )
                    return false
                }

                !UiUtils.isValidEmail(email) -> {
                    UiUtils.showToast(
                        context, TranslationUtils.fetchTranslation(
                            CommonTextKeys.invalidEmail(),
                            resources.getString(R.string.invalid_email_message)
                        )
                    )
                    return false
                }
                password.isEmpty() -> {
                    UiUtils.showToast(
                        context, TranslationUtils.fetchTranslation(
                            ProductTextKeys.enterPassword(),
                            resources.getString(R.string.enter_your_password_message)
                        )
                    )
                    return false
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
        return true
    }

    /**
     * Closes the dialog held in ProgressDialogHolder if it is showing, whichever call created it.
     */
    private fun dismissProgress() {
        try {
            val dialog = ProgressDialogHolder.dialog
            if (dialog != null && dialog.isShowing)
                ProgressDialogHolder.dialog?.dismiss()
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Shows the failure state when the view still exists. After 1000 ms it swaps the failure icon
     * for a transparent drawable, resets the button and stops the continue button's spinner. The
     * view is looked up null-safely, so a call after the view is gone does nothing.
     */
    private fun resetLoginButton() {
        try {
            val buttonLogin = view?.findViewById<RobinLoadingButton>(ViewIds.buttonLogin)
            if (buttonLogin != null) {
                buttonLogin.showFailure()
                Handler(Looper.getMainLooper()).postDelayed({
                    buttonLogin.setFailureIcon(
                        ContextCompat.getDrawable(requireContext(), R.color.transparent)
                    )
                    buttonLogin.resetState()
                    view?.findViewById<RobinLoadingButton>(ViewIds.continueButton)?.stopLoading()
                }, 1000)
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Configures the login button like the continue button. Its text comes from the login button
     * translation, falling back to the login title translation when that one is empty.
     */
    private fun setupLoginLabel() {
        try {
            requireView().findViewById<RobinLoadingButton>(ViewIds.buttonLogin).setRobinLoadingButtonClick(loginAction!!)
            var loginButtonText = TranslationUtils.fetchTranslation(
                LoginLabelKeys.loginButtonText(),
                ""
            )
            if (loginButtonText.isEmpty()) loginButtonText = TranslationUtils.fetchTranslation(
                CommonTextKeys.loginTitle(),
                resources.getString(R.string.title_activity_login)
            )

            if (AppConstants.PRIMARY_BUTTON_TEXT_COLOR.isNotEmpty()) {
                requireView().findViewById<RobinLoadingButton>(ViewIds.buttonLogin)
                    .setAnimationDuration(800)
                    .setSuccessIcon(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_done
                        )
                    )!!
                    .setFailureIcon(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_close
                        )
                    )
                    .setButtonText(loginButtonText)
                    .setProgressColor(Color.WHITE)
                    .setButtonTextColor(AppConstants.PRIMARY_BUTTON_TEXT_COLOR)
            } else {
                requireView().findViewById<RobinLoadingButton>(ViewIds.buttonLogin)
                    .setAnimationDuration(800)
                    .setSuccessIcon(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_done
                        )
                    )!!
                    .setFailureIcon(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_close
                        )
                    )
                    .setButtonText(loginButtonText)
                    .setProgressColor(Color.WHITE)
                    .setButtonTextColorRes(R.color.white)
            }

        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * With both social logins on, the row is shown with both buttons and the privacy text. With
     * one enabled, that button is shown, the other button and the divider are hidden. With
     * neither, both buttons are hidden and the row's visibility is left as the layout sets it.
     */
    private fun setupSocialButtons() {
        try {
            when {
                AppConfig.fbLoginEnabled && AppConfig.googleLoginEnabled -> {
                    requireView().findViewById<LinearLayoutCompat>(ViewIds.socialLoginLayout).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(ViewIds.facebookButtonLayout).background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.bg_fb_button)
                    setupPrivacyText()
                }
                else -> {
                    requireView().findViewById<LinearLayoutCompat>(ViewIds.facebookButtonLayout).background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.bg_fb_button)
                    if (AppConfig.fbLoginEnabled && !AppConfig.googleLoginEnabled) {
                        requireView().findViewById<LinearLayoutCompat>(ViewIds.socialLoginLayout).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayoutCompat>(ViewIds.googleButtonLayout).visibility =
                            View.GONE
                        requireView().findViewById<View>(ViewIds.socialDivider).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayoutCompat>(ViewIds.facebookButtonLayout).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayoutCompat>(ViewIds.facebookButtonLayout).visibility =
                            View.GONE
                    }
                    if (!AppConfig.fbLoginEnabled && AppConfig.googleLoginEnabled) {
                        requireView().findViewById<LinearLayoutCompat>(ViewIds.socialLoginLayout).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayoutCompat>(ViewIds.googleButtonLayout).visibility =
                            View.VISIBLE
                        requireView().findViewById<View>(ViewIds.socialDivider).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayoutCompat>(ViewIds.facebookButtonLayout).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<LinearLayoutCompat>(ViewIds.googleButtonLayout).visibility =
                            View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Styles the email form and guest checkout, using the accent colour for strokes and hints.
     * When PRIMARY_BUTTON_TEXT_COLOR is set, it recolours the hints and fills the guest button
     * with BUY_BUTTON_COLOR. The two option rows share one stroke drawable in BUY_BUTTON_COLOR.
     */
    private fun setupLoginFields() {
        try {
            setupRegisterText()

            requireView().findViewById<CustomButton>(ViewIds.guestCheckoutButton).setTextColor(
                Color.parseColor(AppConstants.ACCENT_COLOR)
            )

            requireView().findViewById<CustomTextInputLayout>(ViewIds.emailInputLayout)
                .setBoxStrokeColor(Color.parseColor(AppConstants.ACCENT_COLOR))
            requireView().findViewById<CustomTextInputLayout>(ViewIds.passwordInputLayout)
                .setBoxStrokeColor(Color.parseColor(AppConstants.ACCENT_COLOR))
            requireView().findViewById<CustomTextInputLayout>(ViewIds.emailInputLayout)
                .hint = TranslationUtils.fetchTranslation(
                ProductTextKeys.emailHint(),
                resources.getString(R.string.email_hint)
            )
            requireView().findViewById<CustomTextInputLayout>(ViewIds.passwordInputLayout)
                .hint = TranslationUtils.fetchTranslation(
                ProductTextKeys.passwordHint(),
                resources.getString(R.string.password_hint)
            )
            requireView().findViewById<CustomTextInputLayout>(ViewIds.emailInputLayout)
                .setHintTextColor(
                    ColorStateList.valueOf(Color.parseColor(AppConstants.ACCENT_COLOR))
                )
            requireView().findViewById<CustomTextInputLayout>(ViewIds.passwordInputLayout)
                .setHintTextColor(
                    ColorStateList.valueOf(Color.parseColor(AppConstants.ACCENT_COLOR))
                )
            requireView().findViewById<CustomTextView>(ViewIds.facebookLabelText).text =
                TranslationUtils.fetchTranslation(
                    LoginLabelKeys.fbLabel(),
                    resources.getString(R.string.label_login_with_fb)
                )

            requireView().findViewById<CustomButton>(ViewIds.guestCheckoutButton).text = TranslationUtils.fetchTranslation(
                ProductTextKeys.guestCheckout(),
                resources.getString(R.string.checkout_as_guest_txt)
            )

            if (AppConstants.PRIMARY_BUTTON_TEXT_COLOR.isNotEmpty()) {
                requireView().findViewById<CustomButton>(ViewIds.guestCheckoutButton).setTextColor(
                    Color.parseColor(AppConstants.PRIMARY_BUTTON_TEXT_COLOR)
                )
                // The primary buttons' label colour is for a filled button: this one is filled like them.
                requireView().findViewById<CustomButton>(ViewIds.guestCheckoutButton)
                    .setBackgroundColor(Color.parseColor(AppConstants.BUY_BUTTON_COLOR))
                // Hints take the configured text colour too, replacing the accent set above.
                requireView().findViewById<CustomTextInputLayout>(ViewIds.emailInputLayout)
                    .setHintTextColor(
                        ColorStateList.valueOf(Color.parseColor(AppConstants.PRIMARY_BUTTON_TEXT_COLOR))
                    )
                requireView().findViewById<CustomTextInputLayout>(ViewIds.passwordInputLayout)
                    .setHintTextColor(
                        ColorStateList.valueOf(Color.parseColor(AppConstants.PRIMARY_BUTTON_TEXT_COLOR))
                    )
            }

            val bg = GradientDrawable()
            bg.setStroke(3, Color.parseColor(AppConstants.BUY_BUTTON_COLOR))
            bg.cornerRadius = 10f
            requireView().findViewById<LinearLayoutCompat>(ViewIds.loginOptionsLayout).background = bg
            requireView().findViewById<LinearLayoutCompat>(ViewIds.guestCheckoutLayout).background = bg
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Initialises the Facebook SDK and callback manager only when an app id is set, then wires the
     * register, Facebook, Google and forgot-password clicks. The social clicks check connectivity
     * and offer a retry dialog; forgot password opens the reset screen with this screen as source.
     */
    private fun setupFacebookSdk() {
        if (AppConstants.FACEBOOK_SDK_APPID.isNotEmpty()) {
            FacebookSdk.fullyInitialize()
            callbackManager = CallbackManager.Factory.create()
        }
        try {
            requireView().findViewById<CustomButton>(ViewIds.registerButton).setOnClickListener {
                // The two navigation calls differ in their second argument, and only the second
                // one finishes this activity.
                if (loginRequested) {
                    ActivityNavigator.navigateAfterLogin(
                        context,
                        false,
                        false,
                        source,
                        productId
                    )
                } else {
                    ActivityNavigator.navigateAfterLogin(
                        context,
                        true,
                        false,
                        source,
                        productId
                    )
                    requireActivity().finish()
                }
            }
            requireView().findViewById<LinearLayoutCompat>(ViewIds.facebookLoginButton).setOnClickListener {
                if (appHelper.isNetworkConnected()) {
                    loginWithFacebook()
                } else {
                    AppUtils.instance.showNoInternetDialog(
                        requireActivity()
                    ) { loginWithFacebook() }
                }
            }
            requireView().findViewById<LinearLayoutCompat>(ViewIds.googleLoginButton).setOnClickListener {
                if (appHelper.isNetworkConnected()) {
                    signInWithGoogle()
                } else {
                    AppUtils.instance.showNoInternetDialog(
                        requireActivity()
                    ) { signInWithGoogle() }
                }
            }
            requireView().findViewById<CustomTextView>(ViewIds.forgotPasswordText).setOnClickListener {
                val resetPasswordOnClick = Intent(
                    context,
                    ResetPasswordActivityKt::class.java
                )
                resetPasswordOnClick.putExtra("source", "LoginFragment")
                startActivity(resetPasswordOnClick)
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Shows the Google button and builds a client that requests an ID token for the configured
     * client id plus the email. Without both conditions the client stays null.
     */
    private fun setupGoogleSignIn() {
        try {
            if (AppConfig.googleLoginEnabled && !AppConfig.google_client_id.isNullOrEmpty()) {
                requireView().findViewById<LinearLayoutCompat>(ViewIds.googleLoginButton).visibility =
                    View.VISIBLE
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(AppConfig.google_client_id)
                    .requestEmail()
                    .build()
                googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Swaps the OTP form for the email form and shows the option that leads back to phone. It also
     * stops dial-code enforcement, so edits to the hidden phone field are left alone.
     */
    private fun showEmailForm() {
        try {
            requireView().findViewById<LinearLayoutCompat>(ViewIds.otpLoginLayout).visibility = View.GONE
            requireView().findViewById<LinearLayoutCompat>(ViewIds.emailLoginLayout).visibility= View.VISIBLE
            requireView().findViewById<CustomTextInputLayout>(ViewIds.passwordInputLayout).visibility= View.VISIBLE
            requireView().findViewById<CustomTextInputLayout>(ViewIds.emailInputLayout).visibility= View.VISIBLE
            requireView().findViewById<LinearLayoutCompat>(ViewIds.emailActionsLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayoutCompat>(ViewIds.phoneOptionLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayoutCompat>(ViewIds.emailOptionLayout).visibility = View.GONE

            emailLoginVisible = true
            countryCodeEnforced = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only shows the email option and clears the flag; the layout swap is done by
     * initOtpLoginScreen, which runs before it.
     */
    private fun hideEmailForm() {
        try {
            requireView().findViewById<LinearLayoutCompat>(ViewIds.emailOptionLayout).visibility = View.VISIBLE
            emailLoginVisible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the logo as a circle when logos are enabled and a URL is set. When disabled, the logo
     * is made INVISIBLE, so it keeps its space in the layout.
     */
    private fun setupLogoVisibility() {
        try {
            if (!AppConfig.storeLogoDisabled) {
                if (AppConstants.APP_LOGO_URL.isNotEmpty()) AppUtils.instance.loadCircleImage(
                    requireView().findViewById<AppCompatImageView>(ViewIds.imgStoreLogo),
                    AppConstants.APP_LOGO_URL,
                    requireContext()
                )
            }
            else requireView().findViewById<AppCompatImageView>(ViewIds.imgStoreLogo).visibility = View.INVISIBLE
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Applies the coupon code to the order and then opens the in-app checkout. A soft restriction
     * shows the update dialog and returns from the whole method. On failure the dialog in
     * ProgressDialogHolder is dismissed and the error text is shown as a toast.
     */
    private fun applyScriptCoupon(order: Order, couponCode: String) {
        try {
            context?.let {
                val isRestricted = AppConfig.newAddonObject.restrictShopifySdkCall.android.softRestriction
                if (isRestricted) {
                    AppUtils.instance.showAppUpdateDialog(it)
                    return
                }
            }
            val alertTitle =
                TranslationUtils.fetchTranslation(
                    ProductTextKeys.loadingDetails(),
                    resources.getString(R.string.loading_details_text)
                )
            AppUtils.instance.showProgressDialog(alertTitle, requireActivity())
            OrderRepository.fetchOrder(couponCode, order, object : OrderFetchCallback {
                override fun onSuccess() {
                    ActivityNavigator.openCheckout(order, context, false)
                }

                override fun onFailure(error: String) {
                    dismissProgress()
                    UiUtils.showToast(context, error)
                }
            })
        } catch (e: Exception) {
            appHelper.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Shows the OTP phone form and hides every email-form part and the phone option. The social
     * row is shown again when OTP login is enabled.
     */
    private fun showOtpLoginLayout() {
        try {
            requireView().findViewById<LinearLayoutCompat>(ViewIds.otpLoginLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayoutCompat>(ViewIds.otpPhoneLayout).visibility = View.VISIBLE

            requireView().findViewById<LinearLayoutCompat>(ViewIds.emailLoginLayout).visibility = View.GONE
            requireView().findViewById<CustomTextInputLayout>(ViewIds.passwordInputLayout).visibility = View.GONE
            requireView().findViewById<CustomTextInputLayout>(ViewIds.emailInputLayout).visibility = View.GONE
            requireView().findViewById<LinearLayoutCompat>(ViewIds.emailActionsLayout).visibility = View.GONE
            requireView().findViewById<LinearLayoutCompat>(ViewIds.phoneOptionLayout).visibility = View.GONE
            if (AppConfig.otpLoginEnabled)
                requireView().findViewById<LinearLayoutCompat>(ViewIds.socialLoginLayout).visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the OTP screen. It shows the optional alert and swaps layouts, styles the inputs,
     * then starts the country fetch whose callback sets the dial code. It wires the option and
     * picker clicks, and finally configures the continue button, which needs loginAction.
     */
    private fun initOtpLoginScreen() {
        try {
            showOtpAlert()
            showOtpLoginLayout()
            setupInputHints()
            loadCountries()
            requireView().findViewById<LinearLayoutCompat>(ViewIds.emailOptionButton).setOnClickListener { showEmailForm() }
            requireView().findViewById<LinearLayoutCompat>(ViewIds.phoneOptionButton).setOnClickListener { onOtpOptionClicked() }
            requireView().findViewById<ImageView>(ViewIds.countryPickerImage).setOnClickListener { showCountryPicker() }
            setupContinueButton()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
