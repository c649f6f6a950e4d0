/*
 * Reacts to full-screen interstitial events, with mode deciding the reaction. Modes 0 and 1 log
 * analytics events and drive ConnectingActivity, while any other mode only drops the shared
 * AdMobUtils ad or reports a failed show. Each branch casts owner, so owner must be a
 * ConnectingActivity in modes 0 and 1, and a StringCallback for failed shows in other modes. Modes
 * 0 and 1 log under the same event names and differ only in the detail value. After a dismissal or
 * a failed show, the activity's interstitialAd is cleared, so the next start tap takes the no-ad
 * path.
 */
package app.ads

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.splash.SplashErrorRunnable
import com.soldebex.bbeta2025.app.util.AdMobUtils
import com.soldebex.bbeta2025.app.util.AnalyticsHelper
import app.callback.StringCallback
import com.soldebex.bbeta2025.app.ui.ConnectingActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

// mode 0: ad shown by VPN, 1: ad shown without VPN, otherwise: the shared interstitial
class InterstitialAdCallback(
    val owner: Any,
    val mode: Int
) : FullScreenContentCallback() {
    private fun noopFirst() = Unit
    private fun noopSecond() = Unit
    private fun noopThird() = Unit
    override fun onAdShowedFullScreenContent() {
        val root = owner
        when (mode) {
            0 -> {
                AnalyticsHelper.logEvent(Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "ByVPN")
                }, "IntConAdShowedFullScreenContent3.0")
                val context = root as ConnectingActivity
                // Mode 0 posts a SplashErrorRunnable with code 2 to the main looper, to run 1000
                // ms after the ad is shown.
                Handler(Looper.getMainLooper()).postDelayed(
                    SplashErrorRunnable(
                        context,
                        2
                    ),
                    1000L
                )
            }
            1 -> {
                AnalyticsHelper.logEvent(Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "WithOutVPN")
                }, "IntConAdShowedFullScreenContent3.0")
            }
            else -> Unit
        }
    }

    /**
     * Impressions and clicks only log analytics, and other modes ignore them.
     */
    override fun onAdImpression() {
        when (mode) {
            0 -> AnalyticsHelper.logEvent(Bundle().apply {
                putString("label", "Interstitial")
                putString("detail", "ByVPN")
            }, "IntConAdImpression3.0")
            1 -> AnalyticsHelper.logEvent(Bundle().apply {
                putString("label", "Interstitial")
                putString("detail", "WithOutVPN")
            }, "IntConAdImpression3.0")
            else -> Unit
        }
    }

    override fun onAdClicked() {
        when (mode) {
            0 -> AnalyticsHelper.logEvent(Bundle().apply {
                putString("label", "Interstitial")
                putString("detail", "ByVPN")
            }, "IntConAdClicked3.0")
            1 -> AnalyticsHelper.logEvent(Bundle().apply {
                putString("label", "Interstitial")
                putString("detail", "WithOutVPN")
            }, "IntConAdClicked3.0")
            else -> Unit
        }
    }

    override fun onAdDismissedFullScreenContent() {
        val root = owner
        when (mode) {
            0 -> {
                AnalyticsHelper.logEvent(Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "ByVPN")
                }, "IntConAdDismissedFullScreenContent3.0")
                val context = root as ConnectingActivity
                context.interstitialAd = null
                // The connected-UI broadcast is always sent. The stop broadcast follows only when
                // a stop tap set stopHandled, so stopping while waiting still disconnects after
                // the ad.
                context.sendBroadcast(Intent("hoopvpnchangeUiStateToConnectedBroadCastIntentFilter"))
                if (context.stopHandled) {
                    context.sendBroadcast(Intent("hoopvpnStopV2rayServiceAndDisconnectIntentFilter"))
                }
                // pendingReady, set by the cancel path, leads to updateForceLimitAndFinish.
                // Without it, the error layout is shown instead.
                if (context.pendingReady) {
                    context.updateForceLimitAndFinish()
                } else {
                    context.showErrorLayout()
                }
            }
            1 -> {
                AnalyticsHelper.logEvent(Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "WithOutVPN")
                }, "IntConAdDismissedFullScreenContent3.0")
                val context = root as ConnectingActivity
                context.interstitialAd = null
                // In mode 1 the ad comes before connecting, so the connect broadcast is sent only
                // once the ad is closed.
                context.sendBroadcast(Intent("hoopvpnconnectV2rayBroadCastIntentFilter"))
                context.updateForceLimitAndFinish()
            }
            else -> {
                // Other modes hold no activity state, so only the shared ad is dropped.
                AdMobUtils.interstitialAd = null
            }
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        val root = owner
        when (mode) {
            0 -> {
                AnalyticsHelper.logEvent(Bundle().apply {
                    putString("label", "Interstitial")
                    // The detail joins the error's domain, code and message into one string after
                    // the route label.
                    putString("detail", "ByVPN - Error: ${AnalyticsHelper.joinParts("domain: ", adError.domain, ", code: ", adError.code, ", message: ").append(adError.message)}")
                }, "IntConAdFailedToShowFullScreenContent3.0")
                val context = root as ConnectingActivity
                context.interstitialAd = null
                // A failed show still marks the connection as started and calls
                // updateForceLimitAndFinish. The connected-UI broadcast is sent only while the app
                // is in the foreground.
                context.connectStarted = true
                if (context.isAppInForeground()) {
                    context.sendBroadcast(Intent("hoopvpnchangeUiStateToConnectedBroadCastIntentFilter"))
                }
                context.updateForceLimitAndFinish()
            }
            1 -> {
                AnalyticsHelper.logEvent(Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "WithOutVPN - Error:${AnalyticsHelper.joinParts("domain: ", adError.domain, ", code: ", adError.code, ", message: ").append(adError.message)}")
                }, "IntConAdFailedToShowFullScreenContent3.0")
                val context = root as ConnectingActivity
                context.interstitialAd = null
                context.connectStarted = true
                // Mode 1 sends the connect broadcast anyway, so a failed show still starts the
                // connection.
                context.sendBroadcast(Intent("hoopvpnconnectV2rayBroadCastIntentFilter"))
                context.updateForceLimitAndFinish()
            }
            else -> {
                (root as StringCallback).invoke("Ad failed to show: ${adError.message}")
                // Before this, the failure message is passed to owner, which in these modes must
                // be a StringCallback. After it, the shared ad is dropped.
                AdMobUtils.interstitialAd = null
            }
        }
    }
}
