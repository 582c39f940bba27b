/*
 * Implements HomeRepository by wrapping each HomeApi request in an anonymous NetworkCall built
 * with Dispatchers.IO and Dispatchers.Main, and awaiting the API result inside call(). The four
 * store-detail methods read AppConfig.developerModeEnabled inside call(). That means the flag's
 * value when the call runs decides the endpoint, not its value when the NetworkCall object was
 * created. Those four methods choose between a dev endpoint and a versioned one, and the V2 and
 * splash methods add a campaign branch. Translation and currency requests pass straight through.
 */
package app.repository

import app.zenravan.TranslationUtils
import app.home.AppUtils
import app.home.NetworkCall
import app.home.NotificationType
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.network.HomeApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

class HomeRepositoryImpl(private val homeApi: HomeApi) : HomeRepository {
    /**
     * The pageNo value is forwarded to either endpoint unchanged, with no range check here.
     */
    override fun fetchStoreDetailsPagination(appId: String, pageNo:Int): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun call(): ResponseBody {
                // Developer mode switches to the dev endpoint, which drops QUALARO_VERSION and
                // passes a fixed true flag. The selected language and deploy environment are still
                // sent.
                return if (AppConfig.developerModeEnabled)
                    homeApi.getDevStoreDetailsPagination(appId, TranslationUtils.getselectedLanguage(), pageNo, true, AppUtils.getEnvironmentName()).await()
                else
                    homeApi.getStoreDetailsPagination(appId, AppConstants.QUALARO_VERSION, TranslationUtils.getselectedLanguage(), pageNo, AppUtils.getEnvironmentName()).await()
            }
        }
    }

    /**
     * This uses the same dev-or-versioned choice as the pagination call, but without a page
     * number.
     */
    override fun fetchStoreDetails(appId: String): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun call(): ResponseBody {
                return if (AppConfig.developerModeEnabled)
                    homeApi.getDevStoreDetailsAsync(appId, TranslationUtils.getselectedLanguage(), true, AppUtils.getEnvironmentName()).await()
                else
                    homeApi.getStoreDetailsAsync(appId, AppConstants.QUALARO_VERSION, TranslationUtils.getselectedLanguage(), AppUtils.getEnvironmentName()).await()
            }
        }
    }

    /**
     * This is a three-way choice, and developer mode wins over everything else. For example, with
     * developer mode off, campaignID "abc" and launchType equal to
     * NotificationType.PUSH.toString(), the request goes to the campaign endpoint. The same
     * campaignID with any other launchType falls to the plain V2 endpoint, and the campaignID is
     * not sent.
     */
    override fun fetchV2StoreDetails(appId: String,launchType:String,campaignID:String): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun call(): ResponseBody {
                return if (AppConfig.developerModeEnabled)
                    homeApi.getV2DevStoreDetailsAsync(appId, TranslationUtils.getselectedLanguage(), true, AppUtils.getEnvironmentName()).await()
                else if(campaignID.isNotEmpty() && launchType == NotificationType.PUSH.toString())
                    homeApi.getV2StoreDetailsWithCampaignId(appId, AppConstants.QUALARO_VERSION, launchType,campaignID, TranslationUtils.getselectedLanguage(), AppUtils.getEnvironmentName()).await()
                else
                    homeApi.getV2StoreDetailsAsync(appId, AppConstants.QUALARO_VERSION, launchType, TranslationUtils.getselectedLanguage(), AppUtils.getEnvironmentName()).await()
            }
        }
    }

    /**
     * In developer mode this reuses the same dev pagination endpoint as
     * fetchStoreDetailsPagination, so launchType and campaignID are not sent at all.
     */
    override fun fetchSplashStoreDetailsPage(appId: String, pageNo: Int, launchType:String, campaignID:String): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun call(): ResponseBody {
                return if (AppConfig.developerModeEnabled)
                    homeApi.getDevStoreDetailsPagination(appId, TranslationUtils.getselectedLanguage(), pageNo, true, AppUtils.getEnvironmentName()).await()
                else if(campaignID.isNotEmpty() && launchType == NotificationType.PUSH.toString())
                    // The arguments are positional, and their order differs from the V2 campaign
                    // call. Here the language comes before launchType, campaignID and pageNo, so
                    // any reordering must match the HomeApi signature.
                    homeApi.getSplashStoreDetailsPageWithCampaingId(appId, AppConstants.QUALARO_VERSION, TranslationUtils.getselectedLanguage(),launchType, campaignID, pageNo, AppUtils.getEnvironmentName()).await()
                else
                    homeApi.getSplashStoreDetailsPagination(appId, AppConstants.QUALARO_VERSION, TranslationUtils.getselectedLanguage(), launchType, pageNo, AppUtils.getEnvironmentName()).await()
            }
        }
    }

    /**
     * Sends only appId. The language, version and deploy environment sent by the store-detail calls are
     * left out.
     */
    override fun fetchTranslation(appId: String): NetworkCall<ResponseBody> = object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
        override suspend fun call() = homeApi.getTranslationAsync(appId = appId).await()
    }

    /**
     * The call takes no parameters, so no app id, language, version or environment is sent with
     * this request.
     */
    override fun getMultiCurrency() = object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
        override suspend fun call() = homeApi.getMultiCurrency().await()
    }


}
