package app.text

/** Replaces what a pattern matches, as Regex does. */
typealias NewlineRemover = Regex

/** Whether the text is [other], exactly. */
fun String?.textEquals(other: String): Boolean = this == other
