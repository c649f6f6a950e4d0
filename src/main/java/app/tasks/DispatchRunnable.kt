/*
 * Packs a deferred action into a Runnable: the constructor stores an integer selector and two
 * untyped values, and run() casts those values to the types that selector expects before invoking
 * the action. A selector that does not match its values fails with a cast exception only when
 * run() executes, not when the object is built.
 */
package app.tasks

import android.app.job.JobParameters
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import app.autoconnect.DelayedAction
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import com.soldebex.bbeta2025.app.ui.smartsplash.SecondSplashActivity
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import app.server.CustomServer
import executors.QueuedExecutor
import io.appmetrica.analytics.impl.B0_2
import io.appmetrica.analytics.impl.Ob
import io.appmetrica.analytics.impl.P_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import kotlin.jvm.internal.Ref

/** Runs one of several deferred actions, chosen by [kind], on [target] with [argument]. */
class DispatchRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Runnable {
    override fun run() {
        val argument = this.argument
        val target = this.target
        // Any kind outside 0 to 2 and 4 to 6 falls through to the else branch.
        when (kind) {
            0 -> (target as ResourcesCompat.FontCallback)
                .onFontRetrieved(argument as Typeface)
            1 -> {
                val server = (target as CustomServer)
                val locationName = server.locationName
                AppPreferences.Key.LOCATION_NAME.setString(
                    locationName)
                val address = server.address
                // An address containing an opening brace is treated as a whole configuration and
                // applied through the view model; any other address is passed to the activity as
                // server data.
                val isConfig = address.contains("{"
                    , false)
                val activity = (argument as MainActivity)
                if (isConfig.not()) {
                    activity.passServerData(address)
                } else {
                    // The config may hold credentials, so its content is not logged
                    Log.d("CUSTOM_CONFIG"
                        , "customServer.address = <hidden>")
                    activity.getMainViewModel().applyServerConfig(address)
                }
                // In both branches the location name has already been saved, and a DelayedAction
                // with code 9 is posted to the main thread 500 ms later.
                Handler(Looper.getMainLooper()
                ).postDelayed(DelayedAction(activity, 9), 500L)
            }

            2 -> (target as SecondSplashActivity)
                .let {
                    // The flag is set only while the activity is neither finishing nor destroyed;
                    // otherwise it is left unchanged.
                    if (it.isFinishing.not() && it.isDestroyed.not()) {
                        (argument as Ref.BooleanRef).element = true
                    }
                }
            // The false argument asks the scheduler not to reschedule this job.
            4 -> (target as JobInfoSchedulerService)
                .jobFinished(argument as JobParameters?, false)
            5 -> {
                val runnable = argument as Runnable?
                (target as QueuedExecutor)
                    .let {
                        // A null runnable throws inside the try, so the finally block still calls
                        // runNext, and a failing task does not stall the executor's queue.
                        try {
                            runnable!!.run()
                        } finally {
                            it.runNext()
                        }
                    }
            }
            6 -> B0_2.a(target as B0_2?,
                argument as PluginErrorDetails?
            )
            else -> Ob.a(target as Ob?,
                argument as P_2?
            )
        }
    }
}
