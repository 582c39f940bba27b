/*
 * Implements the replay calls by wrapping ReplayLiveVideoApi requests in NetworkCall objects built
 * with Dispatchers.Default and Dispatchers.Main. Each request carries AppConstants.APP_ID, and
 * each call() awaits the typed response.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import replay.LiveCampaign
import replay.ReplayCollection
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.network.ReplayLiveVideoApi
import kotlinx.coroutines.Dispatchers

class ReplayLiveVideoRepositoryImpl(private val context: Context, private val replayLiveVideoAPI: ReplayLiveVideoApi) : ReplayLiveVideoRepository {
    /**
     * The caller's id goes first and AppConstants.APP_ID second.
     */
    override fun fetchReplayLiveVideo(id: String): NetworkCall<LiveCampaign> {
        return object : NetworkCall<LiveCampaign>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun call(): LiveCampaign {
                return replayLiveVideoAPI.getReplayLiveVideoAsync(id, AppConstants.APP_ID).await()
            }

        }
    }

    override fun fetchReplayCollection(category: String, startTime: String, videoId: String): NetworkCall<ReplayCollection> {
        return object : NetworkCall<ReplayCollection>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun call(): ReplayCollection {
                // The third argument is the fixed string "20", which callers cannot change. The
                // category, startTime and videoId values are forwarded unchanged around
                // AppConstants.APP_ID.
                return replayLiveVideoAPI.getReplayCollectionAsync(category, AppConstants.APP_ID, "20", startTime,videoId).await()
            }

        }
    }


}
