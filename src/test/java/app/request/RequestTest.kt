/*
 * Checks that Request compares by content. Requests built from the same fields, including the
 * byte-array body and a null content type, are equal and share a hash code. A different body or
 * content type makes them unequal.
 */
package app.request

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class RequestTest {
    private fun request(body: String, contentType: String? = "application/json") =
        Request("1", "upload", "https://example.com/v1/events", mapOf("a" to "b"), body.toByteArray(), contentType)

    @Test
    fun requestsWithTheSameContentAreEqual() {
        assertEquals(request("{}"), request("{}"))
        assertEquals(request("{}").hashCode(), request("{}").hashCode())
        assertEquals(request("{}", null), request("{}", null))
        assertNotEquals(request("{}"), request("[]"))
        assertNotEquals(request("{}"), request("{}", null))
    }
}
