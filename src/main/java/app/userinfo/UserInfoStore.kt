/*
 * Holds the current UserInfo, which starts as the default; only this class can replace it.
 */
package app.userinfo

import model.UserInfo
import persistence.DataWriter

internal class UserInfoStore(private val dataWriter: DataWriter<UserInfo>) : UserInfoProvider {

    override var userInfo: UserInfo = UserInfo()
        private set
}
