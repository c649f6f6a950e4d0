/*
 * Runs the timed steps of disconnecting on the disconnect screen. Mode 0 broadcasts the stop
 * intent and schedules a mode 2 run on the main looper two seconds later. Mode 2 requests the
 * disconnect ad, preferring the rewarded interstitial and falling back to the interstitial. The
 * load callbacks then move the screen on. Mode 1 only calls updateDisconnectState.
 */
package app.ads

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.soldebex.bbeta2025.app.ui.DisConnectingActivity
import com.soldebex.bbeta2025.app.util.AnalyticsHelper
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

// mode 0: stop the service, then load the disconnect ad after a delay;
// mode 1: finish disconnecting; any other mode: load the disconnect ad
class DisconnectRunnable(private val activity: DisConnectingActivity, private val mode: Int) :
    Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.sendBroadcast(Intent("hoopvpnStopV2rayServiceAndDisconnectIntentFilter"))
                // The ad request runs 2000 ms after the broadcast. It is posted to the main
                // looper, whatever thread ran this step.
                Handler(Looper.getMainLooper()).postDelayed(DisconnectRunnable(activity, 2), 2000)
            }

            1 -> {

                activity.updateDisconnectState()
            }

            else -> {
                // The rewarded ad is requested whenever its flag is on and its unit is set. The
                // interstitial is tried only otherwise, so each run requests at most one ad.
                if (Key.REW_INT_DIS_ACTIVE.getBoolean() && Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString() != null
                ) {
                    val adRequest = AdManagerAdRequest.Builder().build()
                    RewardedInterstitialAd.load(
                        activity,
                        Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString()!!,
                        adRequest,
                        RewardedLoadCallback(activity, 0)
                    )
                    val bundle = Bundle()
                    bundle.putString("label", "RewardedInterstitialDisconnect")
                    bundle.putString("detail", "WithoutVPN")
                    // The request event is logged right after load is called, before any result
                    // arrives.
                    AnalyticsHelper.logEvent(bundle, "RewIntDisReqload3.0")
                } else {
                    // If neither ad is enabled and configured, the state is updated at once,
                    // because no load callback will run to do it.
                    if (Key.INT_DIS_ACTIVE.getBoolean() && Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null) {
                        val adRequest = AdManagerAdRequest.Builder().build()
                        InterstitialAd.load(
                            activity,
                            Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString()!!,
                            adRequest,
                            DisconnectInterstitialLoadCallback(activity, 0),
                        )
                        val bundle = Bundle()
                        bundle.putString("label", "InterstitialDisconnect")
                        bundle.putString("detail", "WithoutVPN")
                        AnalyticsHelper.logEvent(bundle, "IntDisReqload3.0")
                    } else activity.updateDisconnectState()
                }
            }
        }
    }

}
