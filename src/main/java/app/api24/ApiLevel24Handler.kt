package app.api24

import app.handlers.CompatHandler

/**
 * The helper for Android 7.0 (API 24) and newer.
 */
class ApiLevel24Handler : CompatHandler()
