/*
 * Declares the splash-screen login call. Its companion factory differs from the other repositories
 * here in also needing a StoreInfo.Dao.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.response.StoreInfo
import com.qualaro.robin.kotlin.data.network.SplashApi
import factory.RepositoryFactory
import okhttp3.ResponseBody
import request.VajroLoginRequest

interface SplashRepository {
    fun splashLogin(loginRequestBody: VajroLoginRequest): NetworkCall<ResponseBody>

    companion object : RepositoryFactory<SplashRepository>() {
        // Args must be a Context, a SplashApi and a StoreInfo.Dao, in that order. A missing third
        // argument throws ArrayIndexOutOfBoundsException, which is caught and rethrown as a
        // RuntimeException with its message.
        override fun create(vararg args: Any): SplashRepository {
            return try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                }
                if (args[1] !is SplashApi) {
                    throw IllegalArgumentException("args[1] must be a SplashRepository")
                }
                if (args[2] !is StoreInfo.Dao) {
                    throw IllegalArgumentException("args[2] must be a Client.Dao")
                }
                val context = args[0] as Context
                val splashRepository = args[1] as SplashApi
                val clientDao = args[2] as StoreInfo.Dao
                // The Dao is passed positionally, as the third constructor argument after the two
                // named ones.
                SplashRepositoryImpl(
                    context = context, splashApi = splashRepository, clientDao
                )
            } catch (e: Exception) {
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
