// Stand-in for Firebase's app object (a sign-in and messaging service, not rebuilt here): initialising
// gives one app per process and starts nothing.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    companion object {
        private val app = FirebaseApp()

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp = app
    }
}
