/*
 * Returns the base CompatHandler; a subclass overrides createHelper to return a different one.
 */
package app.platform

import app.handlers.CompatHandler

/**
 * Gives the plain helper; subclasses pick a newer one where the platform allows it.
 */
open class BaseCompatFactory {
    protected open fun createHelper(): CompatHandler = CompatHandler()
}
