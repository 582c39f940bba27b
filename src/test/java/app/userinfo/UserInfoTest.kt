/*
 * Unit tests of four small pieces. UserInfoDeserializer reads id, name and email from JSON and
 * returns null for text that is not JSON. EmptyUserInfoProvider gives a default UserInfo.
 * CompatFactory returns an ApiLevel24Handler on the platform Robolectric runs. A
 * MessageLoadMoreRendering rebuilt through toBuilder keeps its retry handler.
 */
package app.userinfo

import app.compat.CompatFactory
import app.api24.ApiLevel24Handler
import logging.InternalLogger
import model.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zendesk.ui.android.conversation.messageloadmore.MessageLoadMoreRendering

@RunWith(RobolectricTestRunner::class)
class UserInfoTest {

    @Test
    fun userInfoReadsBackFromJsonAndBadTextGivesNull() {
        val deserializer = UserInfoDeserializer(InternalLogger())
        val info = deserializer.deserialize("""{"id":"42","name":"Ana","email":"ana@example.com"}""")
        assertEquals(UserInfo("42", "Ana", "ana@example.com"), info)
        assertNull(deserializer.deserialize("{not json"))
        assertEquals(UserInfo(), EmptyUserInfoProvider().userInfo)
    }

    @Test
    fun compatFactoryPicksTheApi24HandlerOnNewPlatforms() {
        assertTrue(CompatFactory().createHelper() is ApiLevel24Handler)
    }

    @Test
    fun loadMoreRenderingKeepsItsRetryHandler() {
        var retried = 0
        val rendering = MessageLoadMoreRendering().toBuilder().onRetryClicked { retried++ }.build()
        // The handler must survive a second toBuilder round trip: one call on the copy counts
        // exactly once.
        rendering.toBuilder().build().onRetryClicked()
        assertEquals(1, retried)
    }
}
