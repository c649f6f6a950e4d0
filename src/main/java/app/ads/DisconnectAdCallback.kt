/*
 * Reports each full-screen event of a disconnect-screen ad to analytics and closes the screen once
 * the ad is gone. Mode 0 tags events as the interstitial, and any other mode tags them as the
 * rewarded interstitial, so one class serves both ad types shown on DisConnectingActivity.
 * Dismissal and failure to show end the ad. Each clears the activity's matching ad field and
 * finishes the activity. Click, impression and show only log.
 */
package app.ads

import com.soldebex.bbeta2025.app.ui.DisConnectingActivity
import com.soldebex.bbeta2025.app.util.AnalyticsHelper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

// mode 0: interstitial disconnect ad, any other mode: rewarded interstitial disconnect ad
class DisconnectAdCallback(private val activity: DisConnectingActivity, private val mode: Int) :
    FullScreenContentCallback() {
    /**
     * Logs the click with the fixed "WithoutVPN" detail. Only the label and event name depend on
     * mode; for example, mode 0 logs IntDisAdClicked3.0.
     */
    override fun onAdClicked() {
        when (mode) {
            0 -> {
                val bundle = AnalyticsHelper.eventBundle(
                    "label",
                    "InterstitialDisconnect",
                    "detail",
                    "WithoutVPN"
                )
                AnalyticsHelper.logEvent(bundle, "IntDisAdClicked3.0")
            }

            else -> {
                val bundle = AnalyticsHelper.eventBundle(
                    "label",
                    "RewardedInterstitialDisconnect",
                    "detail",
                    "WithoutVPN"
                )
                AnalyticsHelper.logEvent(bundle, "RewIntDisAdClicked3.0")
            }
        }
    }

    /**
     * Runs after the user closes the ad. The disconnect screen is finished here, not by the click
     * handler that showed the ad.
     */
    override fun onAdDismissedFullScreenContent() {
        when (mode) {
            0 -> {
                val bundle = AnalyticsHelper.eventBundle(
                    "label",
                    "InterstitialDisconnect",
                    "detail",
                    "WithoutVPN"
                )
                AnalyticsHelper.logEvent(
                    bundle,
                    "IntDisAdDismissedFullScreenContent3.0"
                )
                // The field is cleared before finishing, so an ad that has already been shown is
                // never kept on the activity.
                activity.interstitialAd = null
                activity.finish()

            }

            else -> {
                val bundle = AnalyticsHelper.eventBundle(
                    "label",
                    "RewardedInterstitialDisconnect",
                    "detail",
                    "WithoutVPN"
                )
                AnalyticsHelper.logEvent(
                    bundle,
                    "RewIntDisAdDismissedFullScreenContent3.0"
                )
                activity.rewardedInterstitialAd = null
                activity.finish()
            }
        }
    }

    /**
     * Takes the same exit path as a dismissal. When showing fails, the disconnect screen still
     * closes instead of staying open with no ad.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when (mode) {
            0 -> {
                // The error's domain, code and message replace the fixed detail. For example,
                // domain d, code 1 and message m give "WithoutVPN - Error: domain: d, code: 1,
                // message: m".
                val detail =
                    "WithoutVPN - Error: " +
                            "domain: ${adError.domain}, code: ${adError.code}, " + "message: ${adError.message}"
                val bundle = AnalyticsHelper.eventBundle(
                    "label",
                    "InterstitialDisconnect",
                    "detail",
                    detail
                )
                AnalyticsHelper.logEvent(
                    bundle,
                    "IntDisAdFailedToShowFullScreenContent3.0"
                )
                activity.interstitialAd = null
                activity.finish()
            }

            else -> {
                val detail =
                    "WithoutVPN - Error: " +
                            "domain: ${adError.domain}, code: ${adError.code}, " + "message: ${adError.message}"
                val bundle = AnalyticsHelper.eventBundle(
                    "label",
                    "RewardedInterstitialDisconnect",
                    "detail",
                    detail
                )
                AnalyticsHelper.logEvent(
                    bundle,
                    "RewIntDisAdFailedToShowFullScreenContent3.0"
                )
                // The rewarded branch clears only its own field and leaves interstitialAd
                // untouched.
                activity.rewardedInterstitialAd = null
                activity.finish()
            }
        }
    }

    /**
     * An impression only logs and changes nothing on the activity.
     */
    override fun onAdImpression() {
        when (mode) {
            0 -> {
                val bundle = AnalyticsHelper.eventBundle(
                    "label",
                    "InterstitialDisconnect",
                    "detail",
                    "WithoutVPN"
                )
                AnalyticsHelper.logEvent(bundle, "IntDisAdImpression3.0")
            }

            else -> {
                val bundle = AnalyticsHelper.eventBundle(
                    "label",
                    "RewardedInterstitialDisconnect",
                    "detail",
                    "WithoutVPN"
                )
                AnalyticsHelper.logEvent(bundle, "RewIntDisAdImpression3.0")
            }
        }
    }

    /**
     * Showing only logs. The activity stays open until the ad is dismissed or fails.
     */
    override fun onAdShowedFullScreenContent() {
        when (mode) {
            0 -> {
                val bundle = AnalyticsHelper.eventBundle(
                    "label",
                    "InterstitialDisconnect",
                    "detail",
                    "WithoutVPN"
                )
                AnalyticsHelper.logEvent(bundle, "IntDisAdShowedFullScreenContent3.0")
            }

            else -> {
                val bundle = AnalyticsHelper.eventBundle(
                    "label",
                    "RewardedInterstitialDisconnect",
                    "detail",
                    "WithoutVPN"
                )
                AnalyticsHelper.logEvent(bundle, "RewIntDisAdShowedFullScreenContent3.0")
            }
        }
    }
}
