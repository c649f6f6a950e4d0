/*
 * Receives the outcome of one interstitial load and passes it to the screen that asked for it,
 * chosen by mode. Mode 0 logs an analytics event, puts the ad or null on the DisConnectingActivity
 * and calls updateDisconnectState either way. Other modes work with SecondSplashActivity. A result
 * that arrives while that screen shows an ad is thrown away. Otherwise the outcome is logged, and
 * the ad is kept on both the activity and AdMobUtils, or both are cleared and the service is told
 * to act.
 */
package app.ads

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.soldebex.bbeta2025.app.ui.DisConnectingActivity
import com.soldebex.bbeta2025.app.ui.smartsplash.SecondSplashActivity
import com.soldebex.bbeta2025.app.util.AdMobUtils
import com.soldebex.bbeta2025.app.util.AnalyticsHelper
import app.util.AppUtils
import app.smartsplash.ads.SmartInterstitialCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

// mode 0: disconnect screen ad, any other mode: smart disconnect ad on the splash screen
class DisconnectInterstitialLoadCallback(
    private val activity: AppCompatActivity,
    private val mode: Int
) : InterstitialAdLoadCallback() {
    /**
     * Mode 0 expects a DisConnectingActivity and any other mode a SecondSplashActivity. The cast
     * throws otherwise.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        when (mode) {
            0 -> {
                // The detail joins the error's domain, code and message, e.g. a code of 3 gives
                // "WithoutVPN - Error:domain: ..., code: 3, message: ...", with no space after
                // Error: unlike the splash branch.
                val detail =
                    "WithoutVPN - Error:" +
                            "domain: ${adError.domain}, code: ${adError.code}, " + "message: ${adError.message}"
                // The same label and detail keys that onAdLoaded writes, here with the error text
                // as the detail.
                val bundle = AnalyticsHelper.eventBundle(
                    "label", "InterstitialDisconnect",
                    "detail", detail
                )
                AnalyticsHelper.logEvent(bundle, "IntDisAdFailedToLoad3.0")
                (activity as DisConnectingActivity).apply {
                    // Drops any ad the activity held, so the state update that follows sees no ad.
                    interstitialAd = null
                    // updateDisconnectState runs on failure just as on success, so the screen
                    // leaves its waiting state with or without an ad.
                    updateDisconnectState()
                }
            }

            else -> {
                val splashActivity = (activity as SecondSplashActivity)
                // If the splash is already showing an ad, this result is dropped and both
                // references are cleared. No event is logged and no service action is sent.
                if (splashActivity.isAdDisplayed) {
                    splashActivity.disconnectAd = null
                    AdMobUtils.disconnectInterstitialAd = null
                    return
                }
                val detail =
                    "ByVPN - Error: " +
                            "domain: ${adError.domain}, code: ${adError.code}, " + "message: ${adError.message}"
                val bundle = AnalyticsHelper.eventBundle(
                    "label", "Interstitial",
                    "detail", detail
                )
                AnalyticsHelper.logEvent(bundle, "SmartDisconnectAd Failed3.0")
                splashActivity.disconnectAd = null
                AdMobUtils.disconnectInterstitialAd = null
                // This is the only path in this class that sends service action 4, and it runs
                // only after a failed load.
                AppUtils.sendServiceAction(activity, 4)
            }
        }
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        when (mode) {
            0 -> {
                // This branch fills a plain Bundle itself, with the same label as the failure path
                // and a detail of just WithoutVPN.
                val bundle = Bundle()
                bundle.putString("label", "InterstitialDisconnect")
                bundle.putString("detail", "WithoutVPN")
                AnalyticsHelper.logEvent(bundle, "IntDisAdLoaded3.0")
                (activity as DisConnectingActivity).apply {
                    this.interstitialAd = interstitialAd
                    // The ad and its DisconnectAdCallback are in place before
                    // updateDisconnectState, the same call the failure path makes after setting
                    // null.
                    interstitialAd.fullScreenContentCallback = DisconnectAdCallback(this, 0)
                    updateDisconnectState()
                }

            }

            else -> {
                val splashActivity = (activity as SecondSplashActivity)
                // This has the same guard as the failure path, so a late load never replaces an ad
                // already on screen.
                if (splashActivity.isAdDisplayed) {
                    splashActivity.disconnectAd = null
                    AdMobUtils.disconnectInterstitialAd = null
                    return
                }
                val bundle = AnalyticsHelper.eventBundle(
                    "label", "Interstitial",
                    "detail", "ByVPN"
                )
                AnalyticsHelper.logEvent(bundle, "SmartDisconnectAd Loaded3.0")
                // The ad is stored on the activity and in AdMobUtils together. Every discard path
                // above clears both.
                splashActivity.disconnectAd = interstitialAd
                // SmartInterstitialCallback mode 0 clears AdMobUtils.disconnectInterstitialAd and
                // sends service action 4 once the ad is dismissed or fails to show, so a loaded ad
                // also ends in action 4 after it has been shown.
                interstitialAd.fullScreenContentCallback =
                    SmartInterstitialCallback(activity, 0)
                AdMobUtils.disconnectInterstitialAd = interstitialAd
            }
        }
    }
}
