/*
 * The Ref holders are shared with the code that schedules the task, so flag changes made there and
 * here are seen on later ticks. Each tick moves to the UI thread before it touches the activity.
 */
package app.smartsplash.ads

import com.soldebex.bbeta2025.app.ui.smartsplash.SecondSplashActivity
import java.util.concurrent.ScheduledFuture
import kotlin.jvm.internal.Ref

/**
 * The smart splash's timed check, run every 3 s off the main thread. The first tick only starts the
 * count; once the connect ad has answered (or when none was asked for), a held ad is shown, else the
 * splash moves on.
 */
class AdCheckTask(
    private val isFirstRun: Ref.BooleanRef,
    private val activity: SecondSplashActivity,
    private val scheduledFuture: Ref.ObjectRef<ScheduledFuture<*>>,
    private val isGoToNextScreen: Ref.BooleanRef
) : Runnable {
    override fun run() {
        activity.runOnUiThread {
            if (isFirstRun.element) {
                isFirstRun.element = false
                return@runOnUiThread
            }
            // With no connect ad asked for there is nothing to wait for, so the flag is forced to
            // true.
            if (!activity.isConnectAdRequested()) isGoToNextScreen.element = true
            // isAdDisplayed is set before show below, so a later tick cannot show the ad again.
            if (!isGoToNextScreen.element || activity.isFinishing || activity.isAdDisplayed) return@runOnUiThread
            val ad = activity.connectAdObject
            if (ad != null) {
                // A full-screen ad pauses the splash: it must not end the flow.
                activity.isWaitingForAds = true
                activity.isAdDisplayed = true
                ad.show(activity)
            } else {
                activity.goToNextScreen()
            }
        }
    }
}
