// Stand-in for Firebase Analytics (not served here): each event is logged and kept in events.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name $params")
        events.add(name to params)
    }

    companion object {
        /** Every event logged in this process, oldest first. */
        @JvmField
        val events = mutableListOf<Pair<String, Bundle?>>()

        /**
         * A new instance on each call here; the real getInstance returns one shared instance.
         */
        @JvmStatic
        fun getInstance(context: Context) = FirebaseAnalytics()
    }
}
