/*
 * The signed-in user's id, name and email, all optional, read from JSON with Gson.
 */
package model

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * The signed-in user's identity; an empty one has every field null.
 */
data class UserInfo(
    val id: String? = null,
    val name: String? = null,
    val email: String? = null
) {
    companion object {
        /**
         * Reads a UserInfo from its JSON; throws JsonParseException for anything else.
         */
        @JvmStatic
        fun deserialize(json: String): UserInfo =
            Gson().fromJson(json, UserInfo::class.java) ?: throw JsonParseException("Empty UserInfo JSON")
    }
}
