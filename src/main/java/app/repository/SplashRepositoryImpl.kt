/*
 * Implements SplashRepository with one NetworkCall that sends the login request body to SplashApi
 * and returns the raw response. The StoreInfo.Dao is kept as a field.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.response.StoreInfo
import com.qualaro.robin.kotlin.data.network.SplashApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import request.VajroLoginRequest

internal class SplashRepositoryImpl(
    private val context: Context, private val splashApi: SplashApi, private val clientDao: StoreInfo.Dao
) : SplashRepository {

    override fun splashLogin(loginRequestBody: VajroLoginRequest): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody {
                // The request body is forwarded unchanged, with nothing added from the session or
                // constants.
                return splashApi.splashLoginAsync(loginRequestBody).await()
            }
        }
    }

}
