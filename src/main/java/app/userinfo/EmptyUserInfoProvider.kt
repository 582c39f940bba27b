/*
 * Provider that returns a new default UserInfo on every read.
 */
package app.userinfo

import model.UserInfo

internal class EmptyUserInfoProvider : UserInfoProvider {
    override val userInfo: UserInfo
        get() = UserInfo()
}
