/*
 * Declares the replay operations: fetching a LiveCampaign by id, and fetching a ReplayCollection
 * for a category, start time and video id. A companion factory builds
 * ReplayLiveVideoRepositoryImpl from a Context and a ReplayLiveVideoApi given as the first two
 * varargs.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import replay.LiveCampaign
import replay.ReplayCollection
import com.qualaro.robin.kotlin.data.network.ReplayLiveVideoApi
import factory.RepositoryFactory

interface ReplayLiveVideoRepository {

    fun fetchReplayLiveVideo(id : String): NetworkCall<LiveCampaign>

    fun fetchReplayCollection(category: String, startTime: String, videoId: String): NetworkCall<ReplayCollection>

    companion object ReplayLiveVideoRepositoryFactory : RepositoryFactory<ReplayLiveVideoRepository>() {
        // Each argument is type-checked with require in order. Any failure, including too few
        // arguments, is wrapped in a RuntimeException that keeps only the message text.
        override fun create(vararg args: Any): ReplayLiveVideoRepository {
            return try {
                require(args[0] is Context) { "args[0] must be a Context" }
                @Suppress("UNCHECKED_CAST") val context = args[0] as Context
                require(args[1] is ReplayLiveVideoApi) { "args[1] must be a ReplayLiveVideoRepository" }
                @Suppress("UNCHECKED_CAST") val api = args[1] as ReplayLiveVideoApi
                ReplayLiveVideoRepositoryImpl(context, api)
            } catch (e: Exception) {
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
