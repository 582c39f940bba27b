/*
 * Holds the fields of an outgoing request and defines equality and hashing so that the body bytes
 * are compared by content.
 */
package app.request

internal class Request(
    val id: String,
    val description: String,
    val url: String,
    val headers: Map<String, String>,
    val body: ByteArray,
    val contentType: String?
) {
    /**
     * Arrays compare by identity by default, so the body uses contentEquals. Two requests with the
     * same bytes held in different arrays are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Request) return false

        if (id != other.id) return false
        if (description != other.description) return false
        if (url != other.url) return false
        if (headers != other.headers) return false
        if (!body.contentEquals(other.body)) return false
        if (contentType != other.contentType) return false

        return true
    }

    /**
     * Mixes each field in with the usual 31 multiplier and uses contentHashCode for the body, so
     * equal requests hash the same. A null content type adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + headers.hashCode()
        result = 31 * result + body.contentHashCode()
        result = 31 * result + (contentType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // contentToString prints the body bytes as a list such as [1, 2] rather than the array's
        // identity text.
        return "Request(id=$id, description=$description, url=$url, headers=$headers, body=${body.contentToString()}, contentType=$contentType)"
    }
}
