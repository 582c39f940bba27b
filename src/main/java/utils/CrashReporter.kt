/*
 * Holds one process-wide user id, which each setUserId call overwrites.
 */
package utils

/** The customer that logged exceptions are reported for. */
object CrashReporter {
    internal var reportedUserId = ""

    @JvmStatic
    fun setUserId(id: String) {
        reportedUserId = id
    }
}
