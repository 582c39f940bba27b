/*
 * A ViewModelProvider.Factory that maps each supported view-model class to a new instance wired to
 * its repository, which in turn gets a Retrofit API interface. Classes are matched by exact
 * equality, so subclasses and unlisted classes end in IllegalArgumentException. Every branch
 * except PostListViewModel needs the context given at construction.
 */
package factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.RetrofitProvider
import app.repository.ProductListRepository
import app.repository.ProductReviewRepository
import app.viewmodel.PostListViewModel
import app.viewmodel.LoginViewModel
import app.viewmodel.WishlistViewModel
import app.repository.GrowaveWishlistRepository
import app.repository.LoginRepository
import app.repository.OtpLoginRepository
import com.qualaro.robin.kotlin.data.network.GrowaveWishListApi
import com.qualaro.robin.kotlin.data.network.LoginApi
import com.qualaro.robin.kotlin.data.network.OTPLoginApi
import app.viewmodel.ReviewViewModel
import app.viewmodel.RewardsViewModel
import app.repository.RewardsRepository
import com.qualaro.robin.kotlin.data.network.RewardsApi
import com.qualaro.robin.kotlin.data.network.ProductReviewApi
import com.qualaro.robin.kotlin.data.network.ProductListApi
import app.repository.AppAnalyticsRepository
import app.repository.ClientRepository
import app.viewmodel.AnalyticsViewModel
import app.viewmodel.NotificationViewModel
import com.qualaro.robin.kotlin.data.network.AppAnalyticsApi
import com.qualaro.robin.kotlin.data.network.ClientApi
import app.repository.BlynkAnalyticsRepository
import app.repository.LiveVideoRepository
import app.viewmodel.ProductViewModel
import com.qualaro.robin.kotlin.data.network.LiveVideoApi
import app.repository.ReplayLiveVideoRepository
import app.repository.ReservationRepository
import app.viewmodel.AnalyticsViewModel2
import app.viewmodel.CartViewModel
import app.viewmodel.ReplayLiveVideoViewModel
import com.qualaro.robin.kotlin.data.network.BlynkAnalyticsApi
import com.qualaro.robin.kotlin.data.network.ReplayLiveVideoApi
import com.qualaro.robin.kotlin.data.network.ReservationApi

/** Builds the screens' view models with their repositories on the app's Retrofit. */
class ViewModelFactory(private val context: Context? = null) : ViewModelProvider.Factory {

    /**
     * The unchecked cast to T holds because each branch builds exactly the class it matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requested on every call, before the class is checked, even when the result is an
        // exception.
        val retrofit = RetrofitProvider.createRetrofit()
        // when compares Class objects with equals, so only the exact listed class matches.
        return when (modelClass) {
            // ProductListRepository's factory gets only the API, with no context.
            PostListViewModel::class.java -> PostListViewModel(ProductListRepository.FACTORY.create(retrofit.create(ProductListApi::class.java)))
            ReviewViewModel::class.java -> ReviewViewModel(ProductReviewRepository.FACTORY.create(context!!, retrofit.create(ProductReviewApi::class.java)))
            RewardsViewModel::class.java -> RewardsViewModel(RewardsRepository.create(context!!, retrofit.create(RewardsApi::class.java)))
            // Builds two repositories. The OTP one gets its API from createOtpLoginRetrofit rather
            // than the shared retrofit, and after the first context!! the context is smart-cast to
            // non-null for LoginRepository.
            LoginViewModel::class.java -> LoginViewModel(
                OtpLoginRepository.create(context!!, RetrofitProvider.createOtpLoginRetrofit().create(OTPLoginApi::class.java)),
                LoginRepository.create(context, retrofit.create(LoginApi::class.java))
            )
            WishlistViewModel::class.java -> WishlistViewModel(GrowaveWishlistRepository.FACTORY.create(context!!, retrofit.create(GrowaveWishListApi::class.java)))
            NotificationViewModel::class.java -> NotificationViewModel(ClientRepository.create(context!!, retrofit.create(ClientApi::class.java)))
            AnalyticsViewModel::class.java -> AnalyticsViewModel(AppAnalyticsRepository.create(context!!, retrofit.create(AppAnalyticsApi::class.java)))
            ReplayLiveVideoViewModel::class.java -> ReplayLiveVideoViewModel(ReplayLiveVideoRepository.create(context!!, retrofit.create(ReplayLiveVideoApi::class.java)))
            CartViewModel::class.java -> CartViewModel(ReservationRepository.create(context!!, retrofit.create(ReservationApi::class.java)))
            ProductViewModel::class.java -> ProductViewModel(LiveVideoRepository.create(context!!, retrofit.create(LiveVideoApi::class.java)))
            AnalyticsViewModel2::class.java -> AnalyticsViewModel2(BlynkAnalyticsRepository.create(context!!, retrofit.create(BlynkAnalyticsApi::class.java)))
            else -> throw IllegalArgumentException("No view model ${modelClass.name}")
        } as T
    }
}
