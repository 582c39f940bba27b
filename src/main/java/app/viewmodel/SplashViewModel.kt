/*
 * Drives the splash screen and the automatic sign-in around it. showSplash first inspects the logo
 * and background resources, sets gifDetected and may lengthen SplashConfig.CachingConfig.timeoutMs
 * to a GIF's duration. It then loads both images with Glide, whose targets set loading to true.
 * The login methods check connectivity, a soft restriction flag and the Storefront access token
 * before passing credentials or a multipass value to AuthService or the repository, and they
 * answer through caller callbacks rather than return values.
 */
package app.viewmodel

import android.app.Activity
import android.graphics.Movie
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.home.AppSettings as SplashConfig
import app.zenravan.UiUtils
import app.network.AuthService
import app.repository.SplashRepository
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.foodwalas.R
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.appMonitor
import okhttp3.ResponseBody
import request.VajroLoginRequest as LoginRequest
import app.storage.LocalStorage
import app.preferences.PreferenceStore

class SplashViewModel(
    private val repository: SplashRepository
) : ViewModel() {

    /**
     * Starts false and is set to true only from Glide callbacks: a GIF background that is ready, a
     * failed background load, or a GIF logo in GifImageTarget.
     */
    val loading = MutableLiveData<Boolean>(false)
    /**
     * Writable only inside this class; showSplash sets it when the logo or background file name
     * contains ".gif", and nothing resets it to false.
     */
    var gifDetected = false
        private set

    companion object {
        private fun loadSplashBackground(activity: Activity, bgImageView: ImageView, viewModel: SplashViewModel) {
            Glide.with(activity)
                .load(R.drawable.bg_splash)
                .into(object : DrawableImageViewTarget(bgImageView) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        super.onResourceReady(resource, transition)
                        if (resource is GifDrawable) {
                            val gifDrawable: GifDrawable = resource as GifDrawable
                            gifDrawable.setLoopCount(1)
                            viewModel.loading.value = true;
                        }
                    }

                    // A failed background load also sets loading to true, while a static non-GIF
                    // background sets nothing.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        viewModel.loading.value = true;
                    }
                })
        }
    }

    fun autoLoginWithSavedCredentials(
        onAutoLoginSuccess: () -> Unit,
        onAutoLoginFailure: (String) -> Unit
    ) {
        try {
            // With the soft restriction on, the method returns without calling either callback, so
            // the caller must not wait for one.
            if (AppConfig.newAddonObject.restrictShopifySdkCall.android.softRestriction)
                return
            val email: String
            val pwd: String
            // A non-empty email in the preference store wins, and the password then comes from the
            // same store even if empty; LocalStorage is used otherwise.
            if (PreferenceStore.get("USER EMAIL", "").toString().length > 0) {
                email = PreferenceStore["USER EMAIL", ""].toString()
                pwd = PreferenceStore["USER PASSWORD", ""].toString()
            } else {
                email = LocalStorage.fetchValue(LocalStorage.CUSTOMER_EMAIL_PREFS)
                pwd = LocalStorage.fetchValue(LocalStorage.CUSTOMER_PASSWORD_PREFS)
            }
            if (email.isEmpty() || pwd.isEmpty()) {
                onAutoLoginFailure("no saved login")
                return
            }

            if (AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN.isNullOrEmpty()) {
                onAutoLoginFailure("Invalid Access token")
                return
            }

            AuthService.instance.loginWithCredentials(email, pwd, {
                onAutoLoginSuccess()
            }, {
                onAutoLoginFailure(it.message.toString())
            })
        } catch (e: Exception) {
            // Any exception before or during the call is logged, printed and reported as "login
            // error".
            appMonitor.logError(e, true)
            e.printStackTrace()
            onAutoLoginFailure("login error")
        }
    }
    fun login(
        loginRequestBody: LoginRequest,
        onLoginSuccess: (ResponseBody) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        // Unlike the auto-login methods, this has no try/catch, so exceptions reach the caller;
        // the first subscribe lambda goes to errorBlock.
        if (appMonitor.isNetworkConnected()) {
            repository.splashLogin(loginRequestBody).subscribe({ errorBlock(it) },
                { onLoginSuccess(it) })
        } else
            errorBlock(Throwable("NO INTERNET CONNECTION"))
    }

    fun autoLoginWithMultiPass(
        onAutoLoginSuccess: () -> Unit,
        onAutoLoginFailure: (String) -> Unit
    ) {
        try {
            if (AppConfig.newAddonObject.restrictShopifySdkCall.android.softRestriction)
                return
            if (AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN.isNullOrEmpty()) {
                onAutoLoginFailure("Invalid Access token")
                return
            }

            // Unlike saved-credential login, there is no empty check; whatever
            // getMultiPassAccessToken returns is passed on as the first argument.
            val multiPassEmail = UiUtils.getMultiPassAccessToken()

            AuthService.instance.loginWithMultiPass(multiPassEmail, {
                onAutoLoginSuccess()
            }, {
                onAutoLoginFailure(it.message.toString())
            })
        } catch (e: Exception) {
            appMonitor.logError(e, true)
            e.printStackTrace()
            onAutoLoginFailure("login error")
        }
    }

    fun showSplash(
        bgImageView: ImageView,
        logoImageView: ImageView,
        layout: RelativeLayout,
        activity: Activity
    ) {
        try {// check whether the splash icon or background is a gif file
            // getValue with resolveRefs true fills TypedValue.string with the resource's file
            // path, whose name shows whether it is a GIF.
            val splashValue = TypedValue()
            activity.getResources().getValue(R.drawable.ic_splash, splashValue, true)

            val splashBgValue = TypedValue()
            activity.getResources().getValue(R.drawable.bg_splash, splashBgValue, true)

            val splashExtension = splashValue.string

            val splashBgExtension = splashBgValue.string

            // The logo is checked first, and the background only when the logo is not a GIF, so at
            // most one duration is applied.
            if (splashExtension.toString().contains(".gif")) {
                gifDetected = true
                val gifInputStream = activity.resources.openRawResource(R.drawable.ic_splash)
                val movie: Movie =
                    Movie.decodeStream(gifInputStream)
                val duration: Int = movie.duration()
                // Movie.duration is in milliseconds: a 4500 ms GIF sets timeoutMs to 4500, while a
                // 2000 ms GIF leaves it unchanged.
                if (duration > 3000) {
                    SplashConfig.CachingConfig.timeoutMs = duration.toLong()
                }
            } else if (splashBgExtension.toString().contains(".gif")) {
                gifDetected = true
                val gifInputStream = activity.resources.openRawResource(R.drawable.bg_splash)
                val movie: Movie =
                    Movie.decodeStream(gifInputStream)
                val duration: Int = movie.duration()
                if (duration > 3000) {
                    SplashConfig.CachingConfig.timeoutMs = duration.toLong()
                }
            }
        } catch (e: Exception) {
            // Detection failures are printed and execution falls through to image loading; the
            // inner catch returns only if printing itself throws.
            try {
                e.printStackTrace()
            } catch (e: Exception) {
                appMonitor.logError(e, true)
                e.printStackTrace()
                return
            }
        }
        try {
            // The background loads only when its view is visible, posted to the UI thread; the
            // logo below loads in every case.
            if (bgImageView.visibility == View.VISIBLE) {
                activity.runOnUiThread {
                    loadSplashBackground(activity, bgImageView, this)
                }
            }
            Glide.with(activity)
                .load(R.drawable.ic_splash)
                .into(GifImageTarget(logoImageView, this, layout))
        } catch (e: Exception) {
            appMonitor.logError(e, true)
            e.printStackTrace()
        }
    }





}
