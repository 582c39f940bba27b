/*
 * Runs the one-time-code step of phone login. The six digit fields are joined and sent to the
 * login view model together with the phone number and any verification id. The reply then either
 * signs in with a token or hands an email and password to the login fragment. A successful sign-in
 * writes the user to preferences and session state, then routes by `source` to checkout, address,
 * live video, account or home screens, usually after a one-second success animation. Failures
 * flash the verify button's failure state and show a toast or dialog. A resend countdown gates
 * re-requesting the code and is cancelled on destroy or on leaving through the failure dialog.
 */
package com.qualaro.robin.kotlin.ui.login.fragment

import app.tracking.EventName
import tracking.ScreenName
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import com.foodwalas.R
import com.google.android.material.textfield.TextInputEditText
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.activity.MyAddressActivity
import com.qualaro.robin.activity.NewAddressActivity
import com.qualaro.robin.activity.OrderSummaryActivity
import com.qualaro.robin.fragment.MainFragment
import com.qualaro.robin.kotlin.AppMonitor
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.activity.BlynkAudienceLiveVideoActivity
import com.qualaro.robin.kotlin.customWidget.CustomTextInputLayout
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.customWidget.RobinLoadingButton
import factory.ViewModelFactory
import session.SessionHelper
import app.home.AppUtils
import app.home.ErrorReporter
import otp.OtpInputHandler
import app.preferences.PreferenceStore
import app.network.AuthService
import request.ResendOtpRequest
import com.qualaro.robin.kotlin.data.model.request.login.LoginWithPhoneRequest
import com.qualaro.robin.kotlin.data.model.request.login.OtpVerifyRequest
import com.qualaro.robin.kotlin.data.model.response.login.OtpVerifyResponse
import retrofit2.HttpException
import app.storage.LocalStorage
import app.analytics2.Analytics2
import translation.LoginLabelKeys
import translation.LoginTextKeys
import translations.ProductTextKeys
import app.zenravan.TranslationUtils
import app.zenravan.UiUtils
import utils.CrashReporter
import app.viewmodel.LoginViewModel
import java.nio.charset.StandardCharsets

class OtpFragment : Fragment(), LifecycleObserver {
    /**
     * Assigned only by startResendTimer. Every cancel site checks isInitialized first, because the
     * timer never starts when resendTimeout is 0 and no resend happened.
     */
    lateinit var resendCountDownTimer: CountDownTimer
    /**
     * Must be assigned by whoever creates this fragment before the credential-login path or the
     * failure dialog's OK action runs; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginFragmentKt: LoginFragmentKt
    /**
     * Read only when `source` matches the my-account bottom bar constant, so it must be assigned
     * before a login from that entry point.
     */
    lateinit var mainFragment: MainFragment

    /**
     * Chooses the post-login route in processLoginSuccess: "cart", "live_video", the my-account
     * constant (case-insensitive), or home for anything else. It is also forwarded as the "source"
     * extra to order summary and address screens.
     */
    var source = ""
    /**
     * An empty value means there is no verification session. Verify then sends null for it, and
     * resend falls back from the session request to the phone-only request.
     */
    var verificationId = ""
    var phoneNumber = ""

    private var verified = false
    var processing = false
    /**
     * When true at initOtpScreen, the OTP entry layout is hidden and the secondary layout is shown
     * instead.
     */
    var showErrorLayout = false
    /**
     * In seconds. A value above 0 starts the countdown as soon as the screen initialises; the
     * resend text is disabled either way.
     */
    var resendTimeout: Long = 0
    var resendOtp = false
    var email = ""
    var loginRequested = false
    /**
     * Holds the last verify response so the credential-login callback can replay it once. It waits
     * 2000 ms, calls processStoredCredentials again, then clears it. A later callback that finds
     * it null ends the attempt with the failure dialog.
     */
    private var pendingCredentials: OtpVerifyResponse? = null
    /**
     * Created on first access through a factory built from requireContext, so first use must
     * happen while the fragment is attached. It is scoped to this fragment, not the activity.
     */
    private val otpViewModel: LoginViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory(requireContext()),
        )[LoginViewModel::class.java]
    }
    // The session calls are the login view model's too.
    private val sessionViewModel: LoginViewModel get() = otpViewModel

    /**
     * Built by setupSubmitButton and handed with !! to both buttons by setupButtons, which is why
     * initOtpScreen calls setupSubmitButton first.
     */
    private var loginClickAction: (() -> Unit)? = null

    companion object {
        /**
         * Shared by every instance, this holds the last six characters joined from the input
         * fields. loginWithToken's parameter of the same name shadows it inside that method.
         */
        var token: String = ""
    }

    /**
     * Opens the address list with the source extra and applies the forward transition. Finishing
     * the host activity removes the login screen from the back stack.
     */
    private fun startAddressListActivity(fragment: OtpFragment) {
        val intent =
            Intent(
                fragment.requireActivity(),
                MyAddressActivity::class.java,
            )
        intent.putExtra(
            "source",
            fragment.source,
        )
        fragment.startActivity(intent)
        AppUtils.instance.applyForwardTransition(fragment.requireActivity())
        fragment.requireActivity().finish()
    }

    /**
     * Shows the success state and stops loading at once, then waits 1000 ms before launching the
     * new address screen. The other navigateTo methods follow the same pattern.
     */
    private fun navigateToNewAddress(fragment: OtpFragment) {
        fragment.requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).showSuccess()
        fragment.requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).stopLoading()
        Handler(Looper.getMainLooper()).postDelayed({ startNewAddressActivity(fragment) }, 1000)
    }

    private fun startNewAddressActivity(fragment: OtpFragment) {
        val intent = Intent(fragment.requireActivity(), NewAddressActivity::class.java)
        // The "userDetail" extra flags the address screen that this login created a new user with
        // no saved address.
        intent.putExtra("userDetail", "New User")
        intent.putExtra("source", fragment.source)
        fragment.startActivity(intent)
        AppUtils.instance.applyForwardTransition(fragment.requireActivity())
        fragment.requireActivity().finish()
    }

    /**
     * Builds one accent-coloured drawable with a 3 px stroke and a 10 px corner radius, and shares
     * that same instance as both buttons' background. An unparsable accent colour is caught and
     * printed, and both buttons keep their layout backgrounds.
     */
    private fun setupButtonStyles() {
        try {
            val shape = GradientDrawable()
            shape.setColor(Color.parseColor(AppConstants.ACCENT_COLOR))
            shape.setStroke(3, Color.parseColor(AppConstants.ACCENT_COLOR))
            shape.cornerRadius = 10f
            requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).background = shape
            requireView().findViewById<RobinLoadingButton>(R.id.btnContinue).background = shape
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every label goes through fetchTranslation, with a bundled string resource as the fallback.
     * The progress bar uses the toolbar content colour on a light toolbar and the toolbar colour
     * otherwise.
     */
    private fun setupTexts() {
        try {
            val loginTexts = LoginTextKeys
            requireView().findViewById<CustomTextInputLayout>(R.id.tilEmail).setBoxStrokeColor(Color.parseColor(AppConstants.ACCENT_COLOR))
            requireView().findViewById<CustomTextInputLayout>(R.id.tilEmail).hint =
                TranslationUtils.fetchTranslation(ProductTextKeys.emailHint(), resources.getString(R.string.email_hint))
            requireView().findViewById<CustomTextInputLayout>(R.id.tilEmail).setHintTextColor(ColorStateList.valueOf(Color.parseColor(AppConstants.ACCENT_COLOR)))
            if (UiUtils.isToolbarColorLight()) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList = ColorStateList.valueOf(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR))
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList =
                    ColorStateList.valueOf(Color.parseColor(AppConstants.TOOLBAR_COLOR))
            }

            // Header texts
            requireView().findViewById<CustomTextView>(R.id.tvConfirmNumber).text =
                TranslationUtils.fetchTranslation(loginTexts.confirmYourNumber(), resources.getString(R.string.confirm_your_number))

            requireView().findViewById<CustomTextView>(R.id.tvEnterCode).text =
                TranslationUtils.fetchTranslation(loginTexts.enterTheSixDigitCode(), resources.getString(R.string.enter_the_6_digit_code))

            // The phone number is shown exactly as it was passed in, with no formatting.
            requireView().findViewById<CustomTextView>(R.id.tvPhoneNumber).text = phoneNumber
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the logo URL is empty, nothing is loaded and the layout's own image stays in place.
     */
    private fun loadStoreLogo() {
        try {
            if (AppConstants.APP_LOGO_URL.isNotEmpty()) {
                AppUtils.instance.loadImage(
                    requireView().findViewById<AppCompatImageView>(R.id.imgStoreLogo),
                    AppConstants.APP_LOGO_URL,
                    requireContext(),
                )
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * The handler instance is not kept, so whatever wiring it does to the digit fields must happen
     * in its constructor.
     */
    private fun initBindings(view: View) {
        try {
            OtpInputHandler(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both buttons run the same click action. Verify is labelled with the submit text and continue
     * with the continue text, and both get an 800 ms animation and done/close icons. Text colour
     * comes from PRIMARY_BUTTON_TEXT_COLOR when it is set, else the white colour resource.
     */
    private fun setupButtons() {
        try {
            val loginTexts = LoginTextKeys
            val submitText = TranslationUtils.fetchTranslation(loginTexts.submit(), resources.getString(R.string.str_bottomsheet_submit))
            val continueText = TranslationUtils.fetchTranslation(loginTexts.continueButtonTitle(), resources.getString(R.string.continue_button_title))

            // If loginClickAction was never assigned, this !! throws and the catch below logs it,
            // so none of the styling after this line is applied.
            requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).setRobinLoadingButtonClick(loginClickAction!!)
            requireView().findViewById<RobinLoadingButton>(R.id.btnContinue).setRobinLoadingButtonClick(loginClickAction!!)

            if (AppConstants.PRIMARY_BUTTON_TEXT_COLOR.isNotEmpty()) {
                // The !! after setSuccessIcon shows it returns a nullable builder, which must be
                // unwrapped before chaining the remaining setters.
                requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).setAnimationDuration(800)
                    .setSuccessIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_done))!!
                    .setFailureIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_close))
                    .setButtonText(submitText)
                    .setProgressColor(-1)
                    .setButtonTextColor(AppConstants.PRIMARY_BUTTON_TEXT_COLOR)

                requireView().findViewById<RobinLoadingButton>(R.id.btnContinue).setAnimationDuration(800)
                    .setSuccessIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_done))!!
                    .setFailureIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_close))
                    .setButtonText(continueText)
                    .setProgressColor(-1)
                    .setButtonTextColor(AppConstants.PRIMARY_BUTTON_TEXT_COLOR)
            } else {
                requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).setAnimationDuration(800)
                    .setSuccessIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_done))!!
                    .setFailureIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_close))
                    .setButtonText(submitText)
                    .setProgressColor(-1)
                    .setButtonTextColorRes(R.color.white)

                requireView().findViewById<RobinLoadingButton>(R.id.btnContinue).setAnimationDuration(800)
                    .setSuccessIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_done))!!
                    .setFailureIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_close))
                    .setButtonText(continueText)
                    .setProgressColor(-1)
                    .setButtonTextColorRes(R.color.white)
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Checks connectivity first. Offline, it passes a Throwable with the message "NO INTERNET
     * CONNECTION" to handleLoginError. That message lacks the lowercase word "login", so the
     * invalid-credentials toast is shown. On success, the session's current user and this same
     * token go to processLoginSuccess, which stores the token as the access-token preference.
     */
    private fun loginWithToken(token: String?) {
        try {
            if (AppMonitor.isNetworkConnected()) {
                AuthService.instance.loginWithMultiPass(
                    token!!,
                    {
                        processLoginSuccess(UserSession.getCurrentUser(), token)
                    },
                    { err ->
                        handleLoginError(err)
                    },
                )
            } else {
                handleLoginError(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resends within the existing session using the app id, phone number and verificationId. Only
     * a status of 201 hides the progress bar and restarts the countdown with the returned validity
     * in seconds; any other success status leaves the screen unchanged.
     */
    private fun requestOtpWithSession() {
        try {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            val requestBody =
                ResendOtpRequest(
                    AppConstants.APP_ID,
                    phoneNumber,
                    verificationId,
                )
            otpViewModel.resendOtp(
                requestBody,
                {
                    if (it.status == 201) {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        startResendTimer(it.validity!!.toLong())
                        requireView().findViewById<CustomTextView>(R.id.tvResendCode).isEnabled = false
                    }
                },
                { err ->
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    // Non-HTTP errors only hide the progress bar. HTTP errors have their body
                    // decoded as UTF-8 and parsed for a translation key and message, and the
                    // dialog shows the translated text with the server message as fallback.
                    if (err !is HttpException) return@resendOtp
                    val body = err.response()!!.errorBody()!!.bytes()
                    val otpErrorResponse = UiUtils.parseApiResponse(String(body, StandardCharsets.UTF_8))
                    AppUtils.instance.showInfoDialog(
                        requireActivity(),
                        TranslationUtils.fetchTranslation(otpErrorResponse.translationKey, otpErrorResponse.message!!),
                        TranslationUtils.fetchTranslation(
                            ProductTextKeys.okButtonTitle(),
                            resources.getString(R.string.ok_button_title),
                        ),
                        { },
                    )
                },
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same handling as requestOtpWithSession, but it asks for a fresh code by phone number alone.
     * It is used when no verificationId is held.
     */
    private fun requestOtpByPhone() {
        try {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            val requestBody =
                LoginWithPhoneRequest(
                    AppConstants.APP_ID,
                    phoneNumber,
                )
            otpViewModel.loginWithPhone(
                requestBody,
                {
                    if (it.status == 201) {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        startResendTimer(it.validity!!.toLong())
                        requireView().findViewById<CustomTextView>(R.id.tvResendCode).isEnabled = false
                    }
                },
                { err ->
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    if (err !is HttpException) return@loginWithPhone
                    val body = err.response()!!.errorBody()!!.bytes()
                    val otpErrorResponse = UiUtils.parseApiResponse(String(body, StandardCharsets.UTF_8))
                    AppUtils.instance.showInfoDialog(
                        requireActivity(),
                        TranslationUtils.fetchTranslation(otpErrorResponse.translationKey, otpErrorResponse.message!!),
                        TranslationUtils.fetchTranslation(
                            ProductTextKeys.okButtonTitle(),
                            resources.getString(R.string.ok_button_title),
                        ),
                        { },
                    )
                },
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For 30 seconds, this builds CountDownTimer(30000, 1000). The first tick turns the text's
     * placeholder into "30", or "29" if a few milliseconds have already passed. The next tick
     * replaces that "30" with "29", and so on. The text stays grey until onFinish re-enables it
     * with the resend label in the accent colour.
     */
    private fun startResendTimer(timerSeconds: Long) {
        try {
            var timerText =
                TranslationUtils.fetchTranslation(LoginTextKeys.resendCodeTimer(), resources.getString(R.string.resend_code_timer))
            val resendText = TranslationUtils.fetchTranslation(LoginTextKeys.resendCode(), resources.getString(R.string.resend_code))
            requireView().findViewById<CustomTextView>(R.id.tvResendCode).setTextColor(ContextCompat.getColor(requireContext(), R.color.gray))

            // The placeholder is replaced by the remaining seconds, which then become the next placeholder
            var timerPlaceholder = "{{timer}}"
            resendCountDownTimer =
                object : CountDownTimer(1000 * timerSeconds, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        val seconds = (millisUntilFinished / 1000).toString()
                        timerText = timerText.replace(timerPlaceholder, seconds)
                        timerPlaceholder = seconds
                        requireView().findViewById<CustomTextView>(R.id.tvResendCode).text = timerText
                    }

                    override fun onFinish() {
                        requireView().findViewById<CustomTextView>(R.id.tvResendCode).isEnabled = true
                        requireView().findViewById<CustomTextView>(R.id.tvResendCode).text = resendText
                        requireView().findViewById<CustomTextView>(R.id.tvResendCode).setTextColor(Color.parseColor(AppConstants.ACCENT_COLOR))
                    }
                }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Swaps which of the two root layouts is visible; neither layout's contents are touched.
     */
    private fun showSecondaryLayout() {
        try {
            requireView().findViewById<LinearLayoutCompat>(R.id.llOtpLayout).visibility = View.GONE
            requireView().findViewById<LinearLayoutCompat>(R.id.llSecondaryLayout).visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the verify button's failure state immediately. After 1000 ms it resets the button, and
     * with hasError it also shows the failure dialog. handleLoginError relies on the default
     * false, which means a reset only and no dialog.
     */
    private fun handleLoginAttemptEnd(hasError: Boolean = false) {
        try {
            requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).showFailure()
            Handler(Looper.getMainLooper()).postDelayed({ showLoginFailedDialog(this@OtpFragment, hasError) }, 1000)
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Replaces the failure icon with a transparent drawable before resetting the button. The
     * dialog's OK action cancels any running countdown, clears verificationId and phoneNumber,
     * asks the login fragment to reset its form, and removes this fragment through the activity's
     * support fragment manager.
     */
    private fun showLoginFailedDialog(fragment: OtpFragment, hasError: Boolean) {
        fragment.requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).setFailureIcon(ContextCompat.getDrawable(fragment.requireContext(), R.color.transparent))
        fragment.requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).resetState()
        if (hasError) {
            AppUtils.instance.showInfoDialog(
                fragment.requireActivity(),
                TranslationUtils.fetchTranslation(
                    LoginTextKeys.loginFailedMessage(),
                    fragment.getString(R.string.login_failed_please_try_again_after_sometime_or_use_a_different_login),
                ),
                TranslationUtils.fetchTranslation(
                    ProductTextKeys.okButtonTitle(),
                    fragment.resources.getString(R.string.ok_button_title),
                ),
                {
                    if (fragment::resendCountDownTimer.isInitialized) {
                        fragment.resendCountDownTimer.cancel()
                    }
                    fragment.verificationId = ""
                    fragment.phoneNumber = ""
                    fragment.loginFragmentKt.resetToLoginForm()
                    fragment.requireActivity().supportFragmentManager.beginTransaction().remove(fragment).commit()
                },
            )
        }
    }

    /**
     * Example: fields "1","2","3","4","5","" join to length 5, so loading stops and the enter-OTP
     * toast shows. Length is checked on the joined string, not per field. The resend listener
     * disables and greys the text at once, so repeated taps are ignored until a countdown ends.
     */
    private fun setupSubmitButton() {
        try {
            loginClickAction = {
                token = "" +
                    requireView().findViewById<TextInputEditText>(R.id.etOtp1).text +
                    requireView().findViewById<TextInputEditText>(R.id.etOtp2).text +
                    requireView().findViewById<TextInputEditText>(R.id.etOtp3).text +
                    requireView().findViewById<TextInputEditText>(R.id.etOtp4).text +
                    requireView().findViewById<TextInputEditText>(R.id.etOtp5).text +
                    requireView().findViewById<TextInputEditText>(R.id.etOtp6).text

                requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).startLoading()
                if (token.length == 6) {
                    // Copying context into a local lets the null check and the dialog call use the
                    // same value.
                    val context = context
                    // When the soft-restriction flag is on and the fragment is attached, this
                    // shows the app update dialog and stops the button's loading state.
                    if (context != null && AppConfig.newAddonObject.restrictShopifySdkCall.android.softRestriction) {
                        AppUtils.instance.showAppUpdateDialog(context)
                        requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).stopLoading()
                    }
                    val verifyRequest =
                        OtpVerifyRequest(
                            AppConstants.APP_ID,
                            phoneNumber,
                            token,
                            verificationId.ifEmpty { null },
                        )
                    // The response is stored before processing so that the credential-login
                    // callback can replay it once. Any error goes to handleLoginError.
                    otpViewModel.verifyOtp(
                        verifyRequest,
                        { response ->
                            pendingCredentials = response
                            processStoredCredentials(response)
                        },
                        { err ->
                            handleLoginError(err)
                        },
                    )
                } else {
                    requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).stopLoading()
                    UiUtils.showToast(
                        requireActivity(),
                        resources.getString(R.string.enter_otp_error_msg),
                    )
                }
            }

            // A non-empty verificationId selects the session-based resend; otherwise a new code is
            // requested by phone number.
            requireView().findViewById<CustomTextView>(R.id.tvResendCode).setOnClickListener {
                requireView().findViewById<CustomTextView>(R.id.tvResendCode).isEnabled = false
                requireView().findViewById<CustomTextView>(R.id.tvResendCode).setTextColor(ContextCompat.getColor(requireContext(), R.color.gray))
                if (verificationId.isNotEmpty()) {
                    requestOtpWithSession()
                } else {
                    requestOtpByPhone()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Delegates to the login fragment with the false flag and the "otpLogin" tag. In the callback,
     * a held response is replayed after 2000 ms and then cleared. A callback that arrives with no
     * held response shows the failure dialog.
     */
    private fun loginWithCredentials(
        email: String,
        secret: String,
    ) {
        try {
            loginFragmentKt.loginWithCredentials(
                email,
                secret,
                false,
                "otpLogin",
                {
                    if (pendingCredentials != null) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            processStoredCredentials(pendingCredentials!!)
                            pendingCredentials = null
                        }, 2000)
                    } else {
                        handleLoginAttemptEnd(true)
                    }
                },
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A response with password "" and token "abc" goes to loginWithToken("abc"). One with a
     * non-empty email and password goes to loginWithCredentials. When neither case holds, nothing
     * further runs. A null token or email hits !!, and the catch only prints the exception.
     */
    private fun processStoredCredentials(verifyUiState: OtpVerifyResponse) {
        try {
            if (verifyUiState.password.isNullOrEmpty()) {
                if (verifyUiState.token!!.isNotEmpty()) {
                    loginWithToken(verifyUiState.token)
                }
            } else if (verifyUiState.email!!.isNotEmpty() && verifyUiState.password!!.isNotEmpty()) {
                loginWithCredentials(verifyUiState.email!!, verifyUiState.password!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs under the LOGIN screen name, then posts the UI work to the main looper so it runs on
     * the main thread whichever thread delivered the error. The match is case-sensitive: "login
     * attempt limit reached" gives the limit toast, while "Login attempt limit" gives the
     * invalid-credentials toast. A null message throws at !!, and the inner catch shows the
     * invalid-credentials toast.
     */
    private fun handleLoginError(e: Throwable) {
        try {
            ErrorReporter.logErrorException(
                ScreenName.LOGIN.value,
                ScreenName.LOGIN.value,
                e,
            )
            Handler(Looper.getMainLooper()).post {
                try {
                    handleLoginAttemptEnd()
                    if (e.message!!.contains("login") &&
                        e.message!!.contains("attempt") &&
                        e.message!!.contains("limit")
                    ) {
                        UiUtils.showToast(
                            requireActivity(),
                            TranslationUtils.fetchTranslation(
                                LoginLabelKeys.loginLimitMessage(),
                                resources.getString(R.string.login_limit_exceeded_msg),
                            ),
                        )
                    } else {
                        UiUtils.showToast(
                            requireActivity(),
                            TranslationUtils.fetchTranslation(
                                LoginLabelKeys.invalidCredentials(),
                                resources.getString(R.string.invalid_credentials_message),
                            ),
                        )
                    }
                } catch (ex: Exception) {
                    MyApplicationKt.logException(ex, true)
                    ex.printStackTrace()
                    UiUtils.showToast(
                        requireActivity(),
                        TranslationUtils.fetchTranslation(
                            LoginLabelKeys.invalidCredentials(),
                            resources.getString(R.string.invalid_credentials_message),
                        ),
                    )
                }
            }
        } catch (ex: Exception) {
            MyApplicationKt.logException(ex, true)
            ex.printStackTrace()
        }
    }

    /**
     * Saves the email, user id and access token, and clears the stored checkout id and URL. It
     * then clears the view model session, tracks the login on the UI thread, and identifies the
     * customer when that tracker exists. Only then does it set the current user, the crash
     * reporter id and the session helper, before routing by `source`.
     */
    private fun processLoginSuccess(
        user: UserSession,
        requiredValue: String?,
    ) {
        try {
            LocalStorage.setValue("CustomerEmailPrefs", user.email)
            PreferenceStore.put("USER EMAIL", user.email)
            PreferenceStore.put("USER ID", user.id)
            PreferenceStore.put("CHECKOUT_ID", "")
            PreferenceStore.put("CHECKOUT_URL", "")
            PreferenceStore.put("MULTI PASS ENABLE", true)
            PreferenceStore.put("MULTI_PASS_ACCESS_TOKEN", requiredValue)
            sessionViewModel.clearSession()
            requireActivity().runOnUiThread { Analytics2.trackLogin(requireActivity(), user) }
            app.zenravan.AnalyticsTracker.zenravan?.identifyCustomer(user)
            // This check runs before setCurrentUser below, so it looks at the user already in the
            // session. On the token path, that is the same user passed in here.
            if (UserSession.getCurrentUser() != null) {
                if (AppConfig.rewardifyFlagEnabled || AppConfig.flitsEnabled) {
                    sessionViewModel.syncRewards()
                }
            }
            UserSession.setCurrentUser(user)
            CrashReporter.setUserId(user.id)
            SessionHelper.onUserLoggedIn(requireActivity())

            // The cart cases are tried in order: skip shipping goes to order summary; a default
            // address goes to summary with that address; saved addresses go to the address list;
            // otherwise the new address form. Each route passes through a one-second success
            // delay.
            if (source == "cart") {
                if (AppConfig.getCurrentOrder().skipShippingAddress) {
                    requireActivity().runOnUiThread { navigateToOrderSummary(this@OtpFragment) }
                } else if (UserSession.getCurrentUser().defaultAddress != null) {
                    requireActivity().runOnUiThread { navigateToOrderSummaryWithAddress(this@OtpFragment) }
                } else if (user.addressList.size > 0) {
                    requireActivity().runOnUiThread { navigateToAddressList(this@OtpFragment) }
                } else {
                    requireActivity().runOnUiThread { navigateToNewAddress(this@OtpFragment) }
                }
            } else if (source == "live_video") {
                // The live video route starts at once, with no success state or delay. It finishes
                // the activity before applying the transition.
                val intent =
                    Intent(
                        requireActivity(),
                        BlynkAudienceLiveVideoActivity::class.java,
                    )
                startActivity(intent)
                requireActivity().finish()
                AppUtils.instance.applyForwardTransition(requireActivity())
            } else if (source.equals(AppConstants.BOTTOM_BAR_MY_ACCOUNT, ignoreCase = true)) {
                // The account route only asks the main fragment to show the account tab; no
                // activity is started and no success state is shown.
                mainFragment.showMyAccount()
            } else {
                requireActivity().runOnUiThread { navigateToLiveVideoHome(this@OtpFragment) }
            }
        } catch (e: Exception) {
            // The exception is reported twice: once through the app logger and once to
            // ErrorReporter under the OTP screen and OTP_LOGIN event.
            MyApplicationKt.logException(e, true)
            ErrorReporter.logErrorException(
                ScreenName.OTP.value,
                EventName.OTP_LOGIN.value,
                e,
            )
            e.printStackTrace()
        }
    }

    /**
     * Shows success and stops loading, then after 1000 ms opens HomeActivity.
     */
    private fun navigateToLiveVideoHome(fragment: OtpFragment) {
        fragment.requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).showSuccess()
        fragment.requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).stopLoading()
        Handler(Looper.getMainLooper()).postDelayed({ navigateHome(fragment = fragment) }, 1000)
    }

    private fun navigateHome(fragment: OtpFragment) {
        // Unlike the other launchers, this applies the transition before starting the activity.
        val intent = Intent(fragment.requireActivity(), HomeActivity::class.java)
        AppUtils.instance.applyForwardTransition(fragment.requireActivity())
        fragment.startActivity(intent)
        fragment.requireActivity().finish()
    }

    /**
     * Shows success and stops loading, then after 1000 ms opens the order summary without touching
     * the order's shipping address.
     */
    private fun navigateToOrderSummary(fragment: OtpFragment) {
        fragment.requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).showSuccess()
        fragment.requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).stopLoading()
        Handler(Looper.getMainLooper()).postDelayed({ startOrderSummaryActivity(fragment) }, 1000)
    }

    private fun startOrderSummaryActivity(fragment: OtpFragment) {
        val intent =
            Intent(
                fragment.requireActivity(),
                OrderSummaryActivity::class.java,
            )
        intent.putExtra(
            "source",
            fragment.source,
        )
        fragment.startActivity(intent)
        AppUtils.instance.applyForwardTransition(fragment.requireActivity())
        fragment.requireActivity().finish()
    }

    /**
     * Shows success and stops loading, then after 1000 ms opens the order summary with the default
     * address already applied.
     */
    private fun navigateToOrderSummaryWithAddress(fragment: OtpFragment) {
        fragment.requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).showSuccess()
        fragment.requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).stopLoading()

        Handler(Looper.getMainLooper()).postDelayed({ startOrderSummaryWithAddress(fragment) }, 1000)
    }

    private fun startOrderSummaryWithAddress(fragment: OtpFragment) {
        // Copies the session user's default address into the current order before the summary
        // opens, so the summary starts with it as the shipping address.
        AppConfig.getCurrentOrder().shippingAddress =
            UserSession.getCurrentUser().defaultAddress
        val intent =
            Intent(
                fragment.requireActivity(),
                OrderSummaryActivity::class.java,
            )
        intent.putExtra(
            "source",
            fragment.source,
        )
        fragment.startActivity(intent)
        AppUtils.instance.applyForwardTransition(fragment.requireActivity())
        fragment.requireActivity().finish()
    }

    /**
     * Shows success and stops loading, then after 1000 ms opens the saved address list.
     */
    private fun navigateToAddressList(fragment: OtpFragment) {
        fragment.requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).showSuccess()
        fragment.requireView().findViewById<RobinLoadingButton>(R.id.btnVerify).stopLoading()

        Handler(Looper.getMainLooper()).postDelayed({ startAddressListActivity(fragment) }, 1000)
    }

    /**
     * setupSubmitButton must run before setupButtons, because the latter reads loginClickAction
     * with !!. The resend text is disabled here; with resendTimeout 0 no timer starts, and it
     * stays disabled until a resend request succeeds and its countdown ends.
     */
    fun initOtpScreen() {
        try {
            loadStoreLogo()
            setupButtonStyles()
            setupTexts()
            setupSubmitButton()
            setupButtons()

            if (showErrorLayout) {
                verified = true
                showSecondaryLayout()
            }
            requireView().findViewById<CustomTextView>(R.id.tvResendCode).isEnabled = false
            if (resendTimeout > 0) {
                startResendTimer(resendTimeout)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Register the observer here
        lifecycle.addObserver(this)
    }

    /**
     * Cancels the countdown only if one was ever created. A timer that outlives the view is not
     * stopped in onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (this::resendCountDownTimer.isInitialized) {
                resendCountDownTimer.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both steps call requireView, so they run here once the inflated view exists. Screen setup
     * comes first, then the digit-field handler.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        try {
            initOtpScreen()
            initBindings(view)
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_otp, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
