/* Stand-ins for Firebase In-App Messaging's internal stream callbacks (the SDK is not served here), as
 * MultiCallback calls them: error handlers log and ignore the error, the others log what they get; the
 * filters pass a valid installation id and a true flag. */
package com.google.firebase.inappmessaging.internal

import android.util.Log
import app.util.o_2

private const val TAG = "FIAM"

object DisplayCallbacksImpl {
    fun a() { Log.d(TAG, "Display callback done") }
    fun b(e: Throwable?) { Log.e(TAG, "Display callback failed", e) }
    fun c(e: Throwable?) { Log.e(TAG, "Display callback failed", e) }
    fun k() { Log.d(TAG, "Display callback done") }
}

object InAppMessageStreamManager {
    fun g(flag: Boolean?) = flag == true
    fun i(flag: Boolean?) { Log.d(TAG, "Flag: $flag") }
    fun k() { Log.d(TAG, "Stream step done") }
    fun l(e: Throwable?) { Log.w(TAG, "Stream error ignored", e) }
    fun q(result: InstallationIdResult?) =
        result != null && result.installationId.isNotEmpty() && result.installationToken.isNotEmpty()
    fun s(value: o_2?) { Log.d(TAG, "Got $value") }
    fun w(event: String?) { Log.d(TAG, "Event triggered: $event") }
    fun x(e: Throwable?) { Log.w(TAG, "Stream error ignored", e) }
    fun y(e: Throwable?) { Log.w(TAG, "Stream error ignored", e) }
}

/** An app installation's id and auth token. */
class InstallationIdResult(val installationId: String, val installationToken: String)
