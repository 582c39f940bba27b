/*
 * Implements the live-video calls as NetworkCall objects built with Dispatchers.Default and
 * Dispatchers.Main. Each call adds AppConstants.APP_ID to the LiveVideoApi request and awaits the
 * deserialized result.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.network.LiveVideoApi
import kotlinx.coroutines.Dispatchers
import variant.ProductResponseHolder

internal class LiveVideoRepositoryImpl(private val context: Context, private val liveVideoApi: LiveVideoApi) : LiveVideoRepository {
    /**
     * This request sends only AppConstants.APP_ID and takes no caller input.
     */
    override fun fetchAudienceLiveVideo(): NetworkCall<ProductResponseHolder> {
        return object : NetworkCall<ProductResponseHolder>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun call(): ProductResponseHolder {
                return liveVideoApi.audienceLiveVideoDataAsync(AppConstants.APP_ID).await()
            }

        }
    }

    /**
     * The caller's id is sent first and AppConstants.APP_ID second.
     */
    override fun fetchLiveCounts(id: String): NetworkCall<variant.LiveCounts> {
        return object : NetworkCall<variant.LiveCounts>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun call(): variant.LiveCounts = liveVideoApi.liveCountsAsync(id, AppConstants.APP_ID).await()
        }
    }
}
