/*
 * Holds a single app-wide flag, which is false until some screen sets it.
 */
package com.qualaro.robin.fragment

import androidx.fragment.app.Fragment

/** The base of the app's screens; tells whether the web views of the home list are paused. */
open class SuperFragment : Fragment() {
    companion object {
        @JvmField
        var isWebViewPaused = false
    }
}
