package app.handlers

/**
 * The platform helper that CompatFactory picks for the running Android version.
 */
open class CompatHandler
