/*
 * MainActivity marks a pending auto connect with pendingTick 1. run ends the fetch and either
 * starts the delay test or connects at once, and connect acts on the test's answer. On the test
 * path pendingTick stays 1 until connect resets it, so only the first answer counts.
 */
package app.autoconnect

import android.content.Intent
import android.widget.Toast
import app.prefs.AppContainer
import app.prefs.PrefsProvider
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import com.soldebex.bbeta2025.app.v2ray.service.V2RayTestService
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key

/**
 * Last step of the auto connect: the fetch is over; a pending auto connect goes on to connect. With
 * AUTO_CONNECT_PING the delays of the imported servers of the location shown are measured first (V2RayTestService,
 * key 7), as the path without the test picks within that location, and [connect] takes its answer.
 */
class AutoServerDisplay(private val activity: MainActivity) {
    fun run() {
        AppContainer.setInProgress(false)
        if (activity.pendingTick == 1 && Key.AUTO_CONNECT_PING.getBoolean()) {
            activity.autoConnectDialogBinding?.loadingText?.setText(R.string.auto_step_3)
            // With no selected location this list is empty, so no guid matches and the test gets
            // an empty list.
            val shown = activity.selectedLocation?.servers.orEmpty().map { it.address.trim() }
            // Stored raw configs are compared as stored against trimmed addresses, so a raw value
            // with surrounding spaces never matches; a guid with no raw config is dropped.
            val guids = ArrayList(activity.getMainViewModel().serversCache.map { it.guid }.filter { PrefsProvider.getServerRaw(it) in shown })
            activity.startService(Intent(activity, V2RayTestService::class.java).putExtra("key", 7).putStringArrayListExtra("content", guids))
        } else if (activity.pendingTick == 1) {
            activity.pendingTick = 0
            // With no selected server the flag is cleared and the screen stays as it was.
            if (PrefsProvider.getSelectedServer().isNotEmpty()) activity.changeUiStateToConnecting()
        }
    }

    /** The delay test's answer (71): the fastest reachable server's guid, empty when none answered. */
    fun connect(guid: String) {
        if (activity.pendingTick != 1) return
        activity.pendingTick = 0
        if (guid.isEmpty()) {
            activity.connectDialog?.hide()
            Toast.makeText(activity, activity.getString(R.string.BBErrorString), Toast.LENGTH_LONG).show()
            return
        }
        PrefsProvider.setSelectedServer(guid)
        activity.mainBinding?.tvForMain3?.text = PrefsProvider.getServerConfig(guid)?.remarks
        activity.changeUiStateToConnecting()
    }
}
