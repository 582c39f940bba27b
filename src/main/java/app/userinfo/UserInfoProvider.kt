/*
 * Gives internal code one read-only UserInfo from whichever class implements this interface.
 */
package app.userinfo

import model.UserInfo

internal interface UserInfoProvider {
    val userInfo: UserInfo
}
