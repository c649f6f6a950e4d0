/* Stand-ins for two R8-named internals of AppMetrica (Yandex's analytics SDK, not served here), as
 * DispatchRunnable hands them work: B0_2 reports a plugin's error, Ob reports an event (P_2). There is no
 * AppMetrica service to send to, so both write to logcat. */
package io.appmetrica.analytics.impl

import android.util.Log
import io.appmetrica.analytics.plugins.PluginErrorDetails

class B0_2 {
    companion object {
        fun a(reporter: B0_2?, details: PluginErrorDetails?) {
            Log.w("AppMetrica", "Plugin error: ${details?.exceptionClass}: ${details?.message}")
        }
    }
}

class Ob {
    companion object {
        fun a(reporter: Ob?, event: P_2?) {
            Log.d("AppMetrica", "Event: $event")
        }
    }
}

open class P_2
