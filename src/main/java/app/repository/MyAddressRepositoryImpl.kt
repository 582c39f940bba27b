/*
 * Holds a Context and a MyAddressApi to satisfy MyAddressRepository, which has no members to
 * implement.
 */
package app.repository

import android.content.Context
import com.qualaro.robin.kotlin.data.network.MyAddressApi

internal class MyAddressRepositoryImpl(
    private val context: Context, private val myAddressApi: MyAddressApi
) : MyAddressRepository {
}
