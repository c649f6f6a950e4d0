/*
 * Runs one main-screen state change posted for later; every mode other than 5 and 6 leads to
 * connecting.
 */
package app.autoconnect

import com.soldebex.bbeta2025.app.ui.home.MainActivity

/** Main-screen steps posted around a server choice: modes 5 and 6 reset the screen to disconnected before
 *  the choice is applied; modes 7 and 9 start connecting once it has been applied. */
class DispatchRunnable(private val activity: MainActivity, private val mode: Int) : Runnable {
    override fun run() {
        // A step that fires once the activity is finishing does nothing.
        if (activity.isFinishing) return
        when (mode) {
            5, 6 -> activity.changeUiStateToDisConnected()
            else -> activity.changeUiStateToConnecting()
        }
    }
}

/** The step posted after a custom server has been applied. */
typealias DelayedAction = DispatchRunnable
