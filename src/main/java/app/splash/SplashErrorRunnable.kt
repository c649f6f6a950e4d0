/*
 * The activity's type picks the branch: a ConnectingActivity runs its mode's step, and anything
 * else is treated as the splash. Each branch drops the step if its screen is already gone.
 */
package app.splash

import androidx.appcompat.app.AppCompatActivity
import app.vpn.AutoConnectEvent
import app.vpn.EventBus
import com.soldebex.bbeta2025.app.ui.ConnectingActivity
import com.soldebex.bbeta2025.app.ui.splash.SplashActivity

/**
 * A delayed step of the connecting screen or of the splash, by mode.
 * Connecting screen: 0 the connect delay is over (the screen may be left), 1 connect again after a failed
 * attempt (auto connect), 2 the connect ad is up (once it is gone the screen may finish), 3 the delay
 * was good (go on with the connection).
 * Splash: 7 consent was given (load the ads); any other mode: the mirror check is over, with a mirror
 * chosen whatever its outcome, so the launch goes on to the account check.
 */
class SplashErrorRunnable(private val activity: AppCompatActivity, private val mode: Int) : Runnable {
    override fun run() {
        val connecting = activity as? ConnectingActivity
        if (connecting != null) {
            if (connecting.destroyed) return
            when (mode) {
                0 -> connecting.binding?.closeButton?.visibility = android.view.View.VISIBLE
                1 -> {
                    // Subscribers of EventBus get the auto connect event before this screen is
                    // finished.
                    EventBus.subject.onNext(AutoConnectEvent())
                    connecting.updateForceLimitAndFinish()
                }
                // This only marks that the screen may finish; nothing finishes here.
                2 -> connecting.pendingReady = true
                else -> connecting.checkNetworkState()
            }
        } else {
            // An activity of neither type throws ClassCastException here.
            val splash = activity as SplashActivity
            if (splash.isFinishing) return
            // Every mode but 7 launches the main activity, e.g. mode 3 on the splash does too.
            if (mode == 7) splash.loadAds() else SplashActivity.launchMainActivity(splash)
        }
    }
}
