/*
 * Declares the orders call for the account screen. A companion factory builds
 * MyAccountRepositoryImpl from positional arguments.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.network.MyAccountApi
import factory.RepositoryFactory
import okhttp3.ResponseBody

interface MyAccountRepository {
    fun getOrders(): NetworkCall<ResponseBody>

    companion object : RepositoryFactory<MyAccountRepository>() {
        // Expects a Context at index 0 and a MyAccountApi at index 1. A missing or mistyped
        // argument ends as a RuntimeException carrying the original message.
        override fun create(vararg args: Any): MyAccountRepository {
            return try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                }
                if (args[1] !is MyAccountApi) {
                    throw IllegalArgumentException("args[1] must be a MyAccountRepository")
                }
                val context = args[0] as Context
                val myAccountRepository = args[1] as MyAccountApi

                MyAccountRepositoryImpl(
                    context = context, myAccountApi = myAccountRepository
                )
            } catch (e: Exception) {
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
