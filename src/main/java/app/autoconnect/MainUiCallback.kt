/*
 * Routes events from the VPN layer to the main activity. One callback object is built per mode,
 * and invoke(Any?) casts its argument to the event type that mode expects, then forwards it to the
 * matching overload. The overloads update activity fields, the main screen's labels and flag
 * image, and stored preferences, or open dialogs and the server list. Some work is posted to the
 * main looper through DispatchRunnable, either immediately or after a delay.
 */
package app.autoconnect

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import app.listeners.SvgDecoderFactory
import com.soldebex.bbeta2025.app.util.ErrorLogger
import app.prefs.PrefsProvider
import app.vpn.AutoConnectEvent
import app.vpn.AutoDialogEvent
import app.vpn.ServerLocation
import app.vpn.ServerSelection
import app.vpn.VpnStoppedEvent
import coil.load
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import com.soldebex.bbeta2025.app.ui.servers.ServerActivity
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key as PrefKeys
import com.google.gson.Gson

internal class MainUiCallback(
    private val activity: MainActivity,
    private val mode: Int
) : (Any?) -> Any? {
    /**
     * Mode picks the cast: 0 ServerSelection, 1 ServerLocation, 2 VpnStoppedEvent, 3
     * AutoDialogEvent, 4 AutoConnectEvent, and any other value a non-null String. An argument of
     * the wrong type throws ClassCastException. Each overload returns Unit, which is what the
     * caller receives.
     */
    override fun invoke(param: Any?): Any? {
        when (mode) {
            0 -> return invoke(param as ServerSelection?)
            1 -> return invoke(param as ServerLocation?)
            2 -> return invoke(param as VpnStoppedEvent?)
            3 -> return invoke(param as AutoDialogEvent?)
            4 -> return invoke(param as AutoConnectEvent?)
            else -> return invoke(param as String)
        }
    }

    operator fun invoke(event: AutoDialogEvent?) {
        // Because the test is == false, a null connection state also leads to the disconnect-first
        // dialog.
        if (activity.getMainViewModel().isConnected.value == false) {
            Log.d("show-auto-dialog", " 1 -> appLaunch = ${PrefKeys.APP_LAUNCH_COUNT.getInt()}")
            // The auto-connect dialog appears only while AUTO_DIALOG_SHOWED is false. pendingTick
            // and the fetch happen on every disconnected event, and AUTO_CONNECT_PING chooses the
            // tested or untested fetch.
            if (PrefKeys.AUTO_DIALOG_SHOWED.getBoolean() == false) activity.showAutoConnectDialog()
            activity.pendingTick = 1
            if (PrefKeys.AUTO_CONNECT_PING.getBoolean()) activity.fetchAutoServers() else activity.fetchAutoServersWithoutTest()
        } else {
            activity.showDisconnectFirstDialog()
        }
    }

    operator fun invoke(event: VpnStoppedEvent?) {
        activity.changeUiStateToDisConnected()
        Log.d(activity.TAG, "changeUiStateToDisConnectedBitBak -> 5")
    }

    operator fun invoke(event: AutoConnectEvent?) {
        // Ignored entirely while the UI is connected or connecting.
        if (activity.isConnectedUi || activity.isOnConnectingState) return
        if (PrefKeys.AUTO_CONNECT.getBoolean()) {
            // With auto-connect on, nothing happens once the dialog has already been shown.
            if (PrefKeys.AUTO_DIALOG_SHOWED.getBoolean() == false) {
                activity.showAutoConnectDialog()
                activity.pendingTick = 1
                if (PrefKeys.AUTO_CONNECT_PING.getBoolean()) activity.fetchAutoServers()
                else activity.fetchAutoServersWithoutTest()
            }
        } else {
            // With auto-connect off, both flags are set before the server list activity is
            // started.
            activity.isBtnVpnConnectClicked = true
            activity.handleDismissedSMDFlag = true
            val vpnActivityIntent = Intent(activity, ServerActivity::class.java)
            activity.startActivity(vpnActivityIntent)
        }
    }

    operator fun invoke(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        // secondaryDialog is cancelled only if it exists.
        activity.secondaryDialog?.cancel()
    }

    operator fun invoke(event: ServerLocation?) {
        // Only true blocks here. Unlike the dialog event, a null connection state lets the
        // selection go ahead.
        if (activity.getMainViewModel().isConnected.value == true) {
            activity.showDisconnectFirstDialog()
            return
        }
        try {
            Handler(Looper.getMainLooper()).post(DispatchRunnable(activity, 6))
            Log.d(activity.TAG, "changeUiStateToDisConnectedBitBak -> 4")
            Log.d("llChooseServer", "start of init")
            // A null event or location throws here. The outer catch then logs it, shows the
            // connection-problem toast and resets the UI.
            val selectedLocation = event!!.location
            val selectedPosition = event.position
            activity.autoLocation = selectedLocation
            activity.mainBinding!!.tvForMain1.setText(selectedLocation!!.name)
            Log.d("llChooseServer", selectedLocation.name)
            val ivCountryFlag: ImageView = activity.mainBinding!!.ipImageLeft
            ivCountryFlag.load(selectedLocation.flagUrl) {
                crossfade(true)
                decoderFactory(SvgDecoderFactory(4))
            }
            activity.mainBinding!!.tvForMain3.setVisibility(View.VISIBLE)
            // selectedPosition must index into servers; an out-of-range value throws and reaches
            // the same outer catch.
            activity.mainBinding!!.tvForMain3.setText(selectedLocation.servers[selectedPosition].name)
            PrefsProvider.update()
            activity.selectedLocation = selectedLocation
            // The location is saved as JSON alongside the server index and location name, and the
            // in-memory fields are set to match.
            PrefKeys.SELECTED_LOCATION.setString(Gson().toJson(activity.selectedLocation))
            PrefKeys.SELECTED_LOCATION_SERVER_INDEX.setInt(selectedPosition)
            activity.selectedServerIndex = selectedPosition
            PrefKeys.LOCATION_NAME.setString(selectedLocation.name)
            val address = selectedLocation.servers[selectedPosition].address
            // An address holding "{" is a full config rather than a plain server address
            val isJsonConfig = address!!.contains("{")
            if (isJsonConfig) {
                activity.getMainViewModel().applyServerConfig(address)
            } else {
                // Only passServerData is guarded by this inner catch. Its failure shows a toast
                // and resets the UI without reaching the outer handler, and the delayed runnable
                // below is still posted.
                try {
                    activity.passServerData(address)
                } catch (e2: Exception) {
                    Toast.makeText(activity, activity.getString(R.string.problem_in_connection), Toast.LENGTH_LONG).show()
                    activity.changeUiStateToDisConnected()
                    Log.d(activity.TAG, "changeUiStateToDisConnectedBitBak -> 4-1")
                }
            }
            // Posted 300 ms later, and only if nothing above threw outside the inner catch.
            Handler(Looper.getMainLooper()).postDelayed(DispatchRunnable(activity, 7), 300L)
        } catch (e: Exception) {
            ErrorLogger.logException(activity.TAG, "subscribeBus", e, "PassServerData")
            Toast.makeText(activity, activity.getString(R.string.problem_in_connection), Toast.LENGTH_LONG).show()
            activity.changeUiStateToDisConnected()
            Log.d(activity.TAG, "changeUiStateToDisConnectedBitBak -> 4-2")
        }
    }

    operator fun invoke(event: ServerSelection?) {
        // This path has no connection check and no try block, so a null event or a null
        // mainBinding throws to the caller.
        Handler(Looper.getMainLooper()).post(DispatchRunnable(activity, 5))
        Log.d(activity.TAG, "changeUiStateToDisConnectedBitBak -> 3")
        Log.d("llChooseServer", "start of init")
        // Clears the flag that the auto-connect path sets before opening ServerActivity.
        activity.handleDismissedSMDFlag = false
        val server = event!!.server
        activity.chosenServer = server
        activity.mainBinding!!.tvForMain1.setText(server.name)
        Log.d("llChooseServer", server.name)
        val ivCountryFlag: ImageView = activity.mainBinding!!.ipImageLeft
        ivCountryFlag.load(server.flagUrl) {
            crossfade(true)
            decoderFactory(SvgDecoderFactory(3))
        }
        PrefsProvider.update()
        // This uses the task-package DispatchRunnable with mode 1 and the chosen server, posted
        // 600 ms after the views are updated.
        Handler(Looper.getMainLooper()).postDelayed(app.tasks.DispatchRunnable(1, server, activity), 600L)
    }
}
