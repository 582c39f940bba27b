/*
 * Declares an address repository with no operations, plus a companion factory that builds
 * MyAddressRepositoryImpl from positional arguments.
 */
package app.repository

import android.content.Context
import com.qualaro.robin.kotlin.data.network.MyAddressApi
import factory.RepositoryFactory

interface MyAddressRepository {

    companion object : RepositoryFactory<MyAddressRepository>() {
        /**
         * Requires a Context at index 0 and a MyAddressApi at index 1. Any failure, including too
         * few arguments, is rethrown as a RuntimeException with only the message.
         */
        override fun create(vararg args: Any): MyAddressRepository {
            return try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                }
                if (args[1] !is MyAddressApi) {
                    throw IllegalArgumentException("args[1] must be a MyAddressRepository")
                }
                val context = args[0] as Context
                val RewardsApi = args[1] as MyAddressApi

                MyAddressRepositoryImpl(
                    context = context, myAddressApi = RewardsApi
                )
            } catch (e: Exception) {
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
