/*
 * Sends Firebase Analytics events with two-string bundles and joins text pieces for them.
 */
package com.soldebex.bbeta2025.app.util

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.soldebex.bbeta2025.app.App

/** Analytics events of the ad flows. */
object AnalyticsHelper {

    /**
     * Takes the bundle first and the name second, the reverse of FirebaseAnalytics.logEvent's
     * order.
     */
    fun logEvent(bundle: Bundle, name: String) = FirebaseAnalytics.getInstance(App.get()).logEvent(name, bundle)

    fun eventBundle(key1: String, value1: String, key2: String, value2: String) = Bundle().apply {
        putString(key1, value1)
        putString(key2, value2)
    }

    /**
     * Same as eventBundle.
     */
    fun createBundle(key1: String, value1: String, key2: String, value2: String) = eventBundle(key1, value1, key2, value2)

    /**
     * Returns the StringBuilder, not a String; code is appended as decimal digits, e.g.
     * ("a","b","c",5,"d") gives "abc5d".
     */
    fun joinParts(first: String, domain: String, second: String, code: Int, third: String) =
        StringBuilder(first).append(domain).append(second).append(code).append(third)

    /**
     * Same as joinParts.
     */
    fun concatToBuilder(first: String, domain: String, second: String, code: Int, third: String) =
        joinParts(first, domain, second, code, third)
}
