/*
 * Turns stored text into a UserInfo, logging the error and returning null when parsing throws
 * JsonParseException. Other exceptions are not caught and reach the caller.
 */
package app.userinfo

import com.google.gson.JsonParseException
import logging.InternalLogger
import logutils.logError
import model.UserInfo
import persistence.Deserializer
import java.util.Locale

internal class UserInfoDeserializer(private val internalLogger: InternalLogger) :
    Deserializer<UserInfo> {

    // region Deserializer

    override fun deserialize(model: String): UserInfo? {
        return try {
            UserInfo.deserialize(model)
        } catch (e: JsonParseException) {
            // Locale.US keeps the message format the same on every device. The message includes
            // the full input text.
            val errorMessage = String.format(
                Locale.US,
                ERROR_MESSAGE,
                model
            )
            internalLogger.logError(errorMessage, e)

            null
        }
    }

    // endregion

    companion object {
        private const val ERROR_MESSAGE =
            "Error while trying to deserialize the serialized UserInfo: %s"
    }
}
