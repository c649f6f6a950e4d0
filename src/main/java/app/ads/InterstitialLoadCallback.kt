/*
 * Receives interstitial load results for ConnectingActivity and prepares for the show step. Mode 0
 * stands for the ad-by-VPN route, and every other mode for the route without VPN. A loaded ad is
 * stored on the activity with an InterstitialAdCallback of mode 0 or 1 to match, so a later
 * showInterstitial call reports to that callback.
 */
package app.ads

import android.os.Bundle
import com.soldebex.bbeta2025.app.util.AnalyticsHelper
import com.soldebex.bbeta2025.app.ui.ConnectingActivity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadCallback(
    val activity: ConnectingActivity,
    val mode: Int
) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        val context = activity
        when (mode) {
            0 -> {
                AnalyticsHelper.logEvent(Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "ByVPN")
                }, "IntConAdLoaded3.0")
                context.interstitialAd = interstitialAd
                interstitialAd.fullScreenContentCallback = InterstitialAdCallback(context, 0)
                // Both routes move the activity to its waiting state once an ad is stored.
                context.showWaitingForConnect()
            }
            else -> {
                AnalyticsHelper.logEvent(Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "WithOutVPN")
                }, "IntConAdLoaded3.0")
                context.interstitialAd = interstitialAd
                interstitialAd.fullScreenContentCallback = InterstitialAdCallback(context, 1)
                context.showWaitingForConnect()
            }
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        val context = activity
        when (mode) {
            0 -> {
                AnalyticsHelper.logEvent(Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "ByVPN - Error: ${AnalyticsHelper.joinParts("domain: ", adError.domain, ", code: ", adError.code, ", message: ").append(adError.message)}")
                }, "IntConAdFailedToLoad3.0")
                // On a failed load the ad is cleared, so the button listener takes the no-ad path.
                // Mode 0 then continues through onPingResult. Other modes mark the connection as
                // started and enter the same waiting state as after a load.
                context.interstitialAd = null
                context.onPingResult()
            }
            else -> {
                AnalyticsHelper.logEvent(Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "WithOutVPN - Error:${AnalyticsHelper.joinParts("domain: ", adError.domain, ", code: ", adError.code, ", message: ").append(adError.message)}")
                }, "IntConAdFailedToLoad3.0")
                context.interstitialAd = null
                context.connectStarted = true
                context.showWaitingForConnect()
            }
        }
    }
}
