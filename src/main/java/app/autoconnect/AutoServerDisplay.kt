package app.autoconnect

import app.prefs.AppContainer
import app.prefs.PrefsProvider
import com.soldebex.bbeta2025.app.ui.home.MainActivity

/** Last step of the auto connect: the fetch is over; a pending auto connect goes on to connect. */
class AutoServerDisplay(private val activity: MainActivity) {
    fun run() {
        AppContainer.setInProgress(false)
        if (activity.pendingTick == 1) {
            activity.pendingTick = 0
            if (PrefsProvider.getSelectedServer().isNotEmpty()) activity.changeUiStateToConnecting()
        }
    }
}
