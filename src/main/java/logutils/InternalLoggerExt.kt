/*
 * Adds logError, an InternalLogger call that requires a non-null throwable and passes it to error.
 */
package logutils

import logging.InternalLogger

fun InternalLogger.logError(message: String, throwable: Throwable) = error(message, throwable)
