/*
 * Builds ready-to-run network calls for client search, store details and push notifications. Each
 * method returns an anonymous NetworkCall whose executeOnBackground issues one ClientApi request
 * and suspends on await() for the result. Every call here is built with Dispatchers.Default for
 * the background work and Dispatchers.Main as the second dispatcher. Creating a call sends
 * nothing; the request goes out only when the caller runs the returned NetworkCall.
 */
package app.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.zenravan.TranslationUtils
import app.home.AppUtils
import app.home.NetworkCall
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import request.PushNotificationRequest
import com.qualaro.robin.kotlin.data.model.response.PushNotificationResponse
import com.qualaro.robin.kotlin.data.model.response.StoreInfo
import com.qualaro.robin.kotlin.data.network.ClientApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

/**
 * Implementation of the [ClientRepository] interface.
 */
class ClientRepositoryImpl(private val context: Context, private val clientApi: ClientApi) : ClientRepository {

    /**
     * Each call to searchClients creates a new NetworkCall with its own MutableLiveData, so two
     * searches never share an observer target. The response's apps list is posted into that
     * LiveData, and the same instance is returned.
     */
    override fun searchClients(query: String): NetworkCall<LiveData<List<StoreInfo>>> {
        return object : NetworkCall<LiveData<List<StoreInfo>>> (Dispatchers.Default, Dispatchers.Main){
            private val clientListLiveData = MutableLiveData<List<StoreInfo>>()
            override suspend fun executeOnBackground(): LiveData<List<StoreInfo>>{
                val list = clientApi.getClientListAsync(query)
                val response = list.await()
                // postValue is used because this runs off the main thread, where setValue would
                // throw. Observers get the list only after the main thread dispatches the posted
                // value, which may happen after this method has returned.
                clientListLiveData.postValue(response.apps)
                return clientListLiveData
            }
        }
    }

    override fun getAppInfo(appId: String): NetworkCall<ResponseBody> {
        val networkCall = object : NetworkCall<ResponseBody> (Dispatchers.Default, Dispatchers.Main){
            override suspend fun executeOnBackground(): ResponseBody {
                // AppConfig.developerModeEnabled is read when the call runs, not when getAppInfo
                // is called. Toggling it between creating and running the call therefore changes
                // which endpoint is hit. Both branches send the selected language and the device
                // id.
                return if (AppConfig.developerModeEnabled) {
                    val bannerList = clientApi.getDevStoreDetailsAsync(appId, TranslationUtils.getselectedLanguage(), true,AppUtils.getDeviceId())
                    bannerList.await()
                } else {
                    // Only the non-developer endpoint sends AppConstants.QUALARO_VERSION; the
                    // developer endpoint sends a fixed true instead.
                    val bannerList = clientApi.getStoreDetailsAsync(appId, AppConstants.QUALARO_VERSION, TranslationUtils.getselectedLanguage(),AppUtils.getDeviceId())
                    bannerList.await()
                }
            }
        }
        return networkCall
    }

    /**
     * The request object is forwarded unchanged, and the reply comes back parsed as a
     * PushNotificationResponse rather than as a raw body.
     */
    override fun sendPushNotification(pushNotification: PushNotificationRequest): NetworkCall<PushNotificationResponse> {
        return object : NetworkCall<PushNotificationResponse> (Dispatchers.Default, Dispatchers.Main){
            override suspend fun executeOnBackground(): PushNotificationResponse {
                val data = clientApi.sendPushNotificationAsync(pushNotification);
                return data.await()
            }
        }
    }
}
