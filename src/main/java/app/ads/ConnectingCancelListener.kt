/*
 * Handles the cancel button of the disconnect confirmation dialog built by
 * ConnectingButtonListener. Every mode dismisses the dialog, hides the primary button and shows a
 * cancellation text. Mode 0 then stops the service and finishes at once. Any other mode first
 * checks the network and may show the interstitial before disconnecting.
 */
package app.ads

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.soldebex.bbeta2025.app.ui.ConnectingActivity
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences

class ConnectingCancelListener(
    val dialog: Dialog,
    val activity: ConnectingActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val root = ConnectingActivity.initialFlag
                dialog.dismiss()
                // binding must be non-null here, because the !! throws if the activity's binding
                // is null.
                val binding = activity.binding!!
                val fPrimaryButton = binding.primaryButton
                fPrimaryButton.visibility = View.INVISIBLE
                binding.valueText.text = "Canceled by user."
                activity.sendBroadcast(Intent("hoopvpnStopV2rayServiceAndDisconnectIntentFilter"))
                activity.finish()
            }
            else -> {
                val root = ConnectingActivity.initialFlag
                dialog.dismiss()
                val binding = activity.binding!!
                val fPrimaryButton = binding.primaryButton
                fPrimaryButton.visibility = View.INVISIBLE
                binding.valueText.text = "Canceled by user..."
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // The method can return early because of no usable network, an exception or
                // CONNECTION_STATUS already true. When it does, the dialog is gone and the text is
                // shown, but no broadcast is sent and the activity stays open.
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
                val interCon = AppPreferences.Key.INT_CON_ACTIVE.getBoolean() && (AppPreferences.Key.INTERSTITIAL_CONNECT_AD_UNIT.getString() != null) && (activity.interstitialAd != null)
                if (!interCon) {
                    activity.sendBroadcast(Intent("hoopvpnStopV2rayServiceAndDisconnectIntentFilter"))
                    activity.updateForceLimitAndFinish()
                } else {
                    // pendingReady makes InterstitialAdCallback mode 0 call
                    // updateForceLimitAndFinish on dismissal instead of showErrorLayout. The stop
                    // broadcast there comes from stopHandled, which the button listener set before
                    // opening this dialog.
                    activity.pendingReady = true
                    activity.showInterstitial()
                }
            }
        }
    }
}
