/*
 * Gives the low-code scripts the signed-in user's id, which is empty when nobody is signed in, and
 * a settable tag list joined by commas.
 */
package lowcode.bridge

import com.qualaro.model.UserSession

/**
 * What the store's low-code scripts are told about the signed-in customer.
 */
class LowCodeHelper {
    companion object {
        var currentUserTags: List<String> = emptyList()

        fun getCurrentUserTagsString(): String = currentUserTags.joinToString(",")

        fun getCurrentUserId(): String = UserSession.getCurrentUser()?.id ?: ""
    }
}
