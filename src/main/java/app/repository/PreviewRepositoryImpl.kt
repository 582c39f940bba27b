/*
 * Serves preview data from two sources: the remote PreviewApi for client search and app lookup,
 * and StoreInfo.Dao for client history. The remote methods take the apps list from the response
 * and post it into a LiveData owned by the returned NetworkCall. The Dao methods return their
 * result directly and pass Dispatchers.IO rather than Dispatchers.Default as dispatcher.
 */
package app.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.qualaro.robin.kotlin.data.model.response.StoreInfo
import com.qualaro.robin.kotlin.data.network.PreviewApi
import kotlinx.coroutines.Dispatchers
import app.home.NetworkCall

class PreviewRepositoryImpl(
    private val context: Context,
    private val previewApi: PreviewApi,
    val clientDao: StoreInfo.Dao
) : PreviewRepository {
    override fun clientList(query: String): NetworkCall<LiveData<List<StoreInfo>>> {
        return object :
            NetworkCall<LiveData<List<StoreInfo>>>(
                dispatcher = Dispatchers.Default,
                scope = Dispatchers.Main,
            ) {
            /**
             * Each NetworkCall gets its own LiveData, so separate searches never share observers.
             * Running the same call again posts the new list into this same instance.
             */
            private val liveData = MutableLiveData<List<StoreInfo>>()

            override suspend fun executeOnBackground(): LiveData<List<StoreInfo>> {
                val clientList = previewApi.getClientListAsync(query).await()
                // postValue hands the value to the main thread, so the LiveData returned on the
                // next line may not hold the list yet. Observers receive it once the post is
                // applied.
                liveData.postValue(clientList.apps)
                return liveData
            }
        }
    }

    override fun getClientHistory(): NetworkCall<List<StoreInfo>> {
        return object : NetworkCall<List<StoreInfo>>(
            dispatcher = Dispatchers.IO,
            scope = Dispatchers.Main,
        ) {
            override suspend fun executeOnBackground(): List<StoreInfo> {
                return clientDao.getAllClientHistory().toList()
            }
        }
    }

    override fun getQrCodeApp(appId: String): NetworkCall<LiveData<List<StoreInfo>>> {
        return object :
            NetworkCall<LiveData<List<StoreInfo>>>(
                dispatcher = Dispatchers.Default,
                scope = Dispatchers.Main,
            ) {
            private val liveData = MutableLiveData<List<StoreInfo>>()

            override suspend fun executeOnBackground(): LiveData<List<StoreInfo>> {
                val appResponse = previewApi.getAppByAppIdAsync(appId).await()
                // Only the apps list from the lookup response is posted, in the same deferred way
                // as in clientList.
                liveData.postValue(appResponse.apps)
                return liveData
            }
        }
    }

    override fun saveClient(client: StoreInfo): NetworkCall<Unit> {
        return object : NetworkCall<Unit>(
            dispatcher = Dispatchers.IO,
            scope = Dispatchers.Main,
        ) {
            override suspend fun executeOnBackground() {
                clientDao.insert(client)
            }
        }
    }
}
