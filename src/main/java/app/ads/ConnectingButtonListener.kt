/*
 * Handles taps on the connecting screen's buttons, with action choosing the branch: 0 starts or
 * continues a connection, 1 stops or leaves, and any other value shares a store link. It reads and
 * writes ConnectingActivity's flags (connectStarted, stopHandled, errorLayoutShown,
 * waitingForNetwork) and its interstitialAd, which InterstitialLoadCallback fills and
 * InterstitialAdCallback clears. When an ad is ready, the tap only calls showInterstitial, and the
 * ad callback later sends the broadcast and calls updateForceLimitAndFinish. Otherwise this
 * listener does both itself. The AUTO_CONNECT preference picks the route when cannotConnect is
 * set, and LOAD_ADS_BY_VPN picks it in the other cases.
 */
package app.ads

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import app.binding.DialogLayoutBinding
import com.soldebex.bbeta2025.app.util.ErrorLogger
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.ui.ConnectingActivity
import com.soldebex.bbeta2025.app.ui.servers.ServerActivity
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences
import app.vpn.AutoConnectEvent
import app.vpn.EventBus

class ConnectingButtonListener(
    val activity: ConnectingActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v2: View?) {
        val a = activity
        when (action) {
            0 -> {
                // Reset on every start tap. With stopHandled false, a later dismissal in
                // InterstitialAdCallback mode 0 does not send the stop-and-disconnect broadcast.
                a.connectStarted = true
                a.stopHandled = false
                // When the activity cannot connect and auto-connect is on, an AutoConnectEvent is
                // published on the shared EventBus subject for its subscribers, and then
                // updateForceLimitAndFinish runs.
                if (a.cannotConnect && AppPreferences.Key.AUTO_CONNECT.getBoolean()) {
                    EventBus.subject.onNext(AutoConnectEvent())
                    Log.d(a.logTag, "RX Published -> StartAutoConnectProcess")
                    a.updateForceLimitAndFinish()
                } else if (a.cannotConnect && !AppPreferences.Key.AUTO_CONNECT.getBoolean()) {
                    // Without auto-connect, updateForceLimitAndFinish runs first and
                    // ServerActivity is then started from the same activity.
                    a.updateForceLimitAndFinish()
                    a.startActivity(
                        Intent(
                            a,
                            ServerActivity::class.java
                        )
                    )
                } else {
                    // On the ad-by-VPN route the tap ends silently in several cases. These are: no
                    // active network, capabilities that are null or lack cellular, Wi-Fi and VPN
                    // transports, any exception while reading them, or CONNECTION_STATUS already
                    // true.
                    if (AppPreferences.Key.LOAD_ADS_BY_VPN.getBoolean()) {
                        val cm = a.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val network = cm.activeNetwork ?: return
                        // Go on only over cellular, Wi-Fi or VPN transports
                        try {
                            val capabilities = cm.getNetworkCapabilities(network)
                            if (capabilities == null || (
                                !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                                !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                                !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                )) return
                        } catch (e: Exception) {
                            return
                        }
                        if (AppPreferences.Key.CONNECTION_STATUS.getBoolean()) return
                        // An ad is shown only if INT_CON_ACTIVE is on, an ad unit id is stored and
                        // an ad has already loaded. For example, a stored unit with interstitialAd
                        // still null falls through to the no-ad path.
                        val interCon = AppPreferences.Key.INT_CON_ACTIVE.getBoolean() && (AppPreferences.Key.INTERSTITIAL_CONNECT_AD_UNIT.getString() != null) && (a.interstitialAd != null)
                        if (!interCon) {
                            // With no ad, the connected-UI broadcast is sent here. With an ad,
                            // InterstitialAdCallback mode 0 sends the same broadcast on dismissal.
                            a.sendBroadcast(Intent("hoopvpnchangeUiStateToConnectedBroadCastIntentFilter"))
                            a.updateForceLimitAndFinish()
                        } else {
                            a.showInterstitial()
                        }
                    } else if (!AppPreferences.Key.LOAD_ADS_BY_VPN.getBoolean()) {
                        // On the route without VPN, the connect broadcast is sent only after the
                        // ad closes (callback mode 1), or right here when no ad is ready.
                        a.connectStarted = true
                        val interCon = AppPreferences.Key.INT_CON_ACTIVE.getBoolean() && AppPreferences.Key.INTERSTITIAL_CONNECT_AD_UNIT.getString() != null && a.interstitialAd != null
                        if (interCon) {
                            a.showInterstitial()
                        } else {
                            a.sendBroadcast(Intent("hoopvpnconnectV2rayBroadCastIntentFilter"))
                            a.updateForceLimitAndFinish()
                        }
                    }
                }
            }

            1 -> {
                // A stop tap while the error layout is shown only calls updateForceLimitAndFinish,
                // and the flag is cleared afterwards.
                if (a.errorLayoutShown) {
                    a.updateForceLimitAndFinish()
                    a.errorLayoutShown = false
                } else if (!a.waitingForNetwork) {
                    val tag = a.logTag
                    try {
                        val dialog = Dialog(a)
                        dialog.window?.setDimAmount(0.4f)
                            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        val dbd = DialogLayoutBinding.inflate(dialog.layoutInflater)
                        val container = dbd.container
                        dbd.messageText.setText(a.getString(R.string.dialog_disconnect))
                        dbd.dismissButton.setOnClickListener(DialogDismissListener(dialog, 1))
                        dbd.cancelButton.setOnClickListener(ConnectingCancelListener(dialog, a, 0))
                        // The content width is 90% of the screen width, so 1080 px gives 972 px.
                        // It is set on the container's existing layout params after
                        // setContentView.
                        val width = (a.resources.displayMetrics.widthPixels * 0.9).toInt()
                        dialog.setContentView(dbd.root)
                        container.layoutParams = container.layoutParams.apply {
                            this.width = width
                        }
                        dialog.setCancelable(true)
                        dialog.show()
                    } catch (e: Exception) {
                        // Any failure while building or showing the dialog is logged, and the tap
                        // then has no further effect.
                        ErrorLogger.logError(tag, "showExitDialog", e, "")
                    }
                } else {
                    // While waiting for the network, this marks the connection as stopped by the
                    // user. A later ad dismissal in callback mode 0 then also sends the
                    // stop-and-disconnect broadcast.
                    a.connectStarted = false
                    a.stopHandled = true
                    if (AppPreferences.Key.LOAD_ADS_BY_VPN.getBoolean()) {
                        val tag = a.logTag
                        try {
                            val dialog = Dialog(a)
                            dialog.window?.setDimAmount(0.4f)
                            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            val dbd = DialogLayoutBinding.inflate(dialog.layoutInflater)
                            val container = dbd.container
                            dbd.messageText.setText(a.getString(R.string.dialog_disconnect))
                            // This is the same dialog with the modes swapped. Cancel goes through
                            // ConnectingCancelListener mode 1, which may show the interstitial
                            // before disconnecting.
                            dbd.dismissButton.setOnClickListener(DialogDismissListener(dialog, 0))
                            dbd.cancelButton.setOnClickListener(ConnectingCancelListener(dialog, a, 1))
                            val width = (a.resources.displayMetrics.widthPixels * 0.9).toInt()
                            dialog.setContentView(dbd.root)
                            container.layoutParams = container.layoutParams.apply {
                                this.width = width
                            }
                            dialog.setCancelable(true)
                            dialog.show()
                        } catch (e: Exception) {
                            ErrorLogger.logError(tag, "showExitDialog", e, "")
                        }
                    } else if (!AppPreferences.Key.LOAD_ADS_BY_VPN.getBoolean()) {
                        // Without the ad-by-VPN route there is no confirmation: the error layout
                        // is shown, the stop broadcast is sent and the activity finishes.
                        a.showErrorLayout()
                        a.sendBroadcast(Intent("hoopvpnStopV2rayServiceAndDisconnectIntentFilter"))
                        a.finish()
                    }
                }
            }

            else -> {
                val root = ConnectingActivity.initialFlag
                try {
                    val googlePlayLink =
                        AppPreferences.Key
                            .GOOGLE_PLAY_LINK
                            .getString()
                    // A null or empty GOOGLE_PLAY_LINK falls back to the built-in link.
                    val link = if (googlePlayLink?.isNotEmpty() == true) googlePlayLink
                               else "https://play.google.com/store/apps/details?id=com.example.app"
                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application\n$link")
                        type = "text/plain"
                    }
                    // The chooser has no title. Any failure, such as no app to handle the share,
                    // is logged and not thrown.
                    a.startActivity(Intent.createChooser(shareIntent, null))
                } catch (e: Exception) {
                    ErrorLogger.logError(a.logTag, "btnShare.onClick", e, "googlePlayLink")
                }
            }
        }
    }
}
