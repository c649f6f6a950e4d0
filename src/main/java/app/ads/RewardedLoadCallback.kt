/*
 * Receives the result of a rewarded interstitial load for one of two screens. Mode 0 casts the
 * activity to DisConnectingActivity and any other mode casts it to MainActivity, so the mode must
 * match the activity passed in. Each outcome stores or clears that activity's
 * rewardedInterstitialAd and logs analytics. On the disconnect screen, both outcomes end in
 * updateDisconnectState. On the main screen, a loaded ad is shown only while the secondary dialog
 * is up, and a failure turns that dialog into a retry message.
 */
package app.ads

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.soldebex.bbeta2025.R
import app.autoconnect.MainAdCallback
import com.soldebex.bbeta2025.app.ui.DisConnectingActivity
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import com.soldebex.bbeta2025.app.util.AnalyticsHelper
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

// mode 0: disconnect screen ad, any other mode: ad requested from the main screen
class RewardedLoadCallback(private val activity: AppCompatActivity, private val mode: Int) :
    RewardedInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        when (mode) {
            0 -> {
                val detail =
                    "WithoutVPN - Error: " +
                            "domain: ${adError.domain}, code: ${adError.code}, " + "message: ${adError.message}"
                val bundle = AnalyticsHelper.eventBundle(
                    "label",
                    "RewardedInterstitialDisconnect",
                    "detail",
                    detail
                )
                // Both modes log the same event name. The detail prefix, "WithoutVPN" here and
                // "ByVPN" below, tells them apart.
                AnalyticsHelper.logEvent(bundle, "RewIntDisAdFailedToLoad3.0")
                (activity as DisConnectingActivity).apply {
                    rewardedInterstitialAd = null
                    // The screen moves on even without an ad, so a failed load never leaves it
                    // waiting.
                    updateDisconnectState()
                }
            }

            else -> {
                val detail =
                    "ByVPN - Error: " +
                            "domain: ${adError.domain}, code: ${adError.code}, " + "message: ${adError.message}"
                val bundle = AnalyticsHelper.eventBundle(
                    "label",
                    "RewardedInterstitialDisconnect",
                    "detail",
                    detail
                )
                AnalyticsHelper.logEvent(bundle, "RewIntDisAdFailedToLoad3.0")
                (activity as MainActivity).apply {
                    rewardedInterstitialAd = null
                    try {
                        // Null-safe calls let this step run even when the binding holder or its
                        // views are missing. The dialog is then made cancelable so the user can
                        // close it after the failure.
                        viewBindingHolder?.statusText?.setText(R.string.failed_to_lead_ad)
                        viewBindingHolder?.apply {
                            titleText?.setText(R.string.please_try_again)
                        }
                        secondaryDialog?.apply {
                            setCancelable(true)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onAdLoaded(rewardInterstitialAd: RewardedInterstitialAd) {
        when (mode) {
            0 -> {
                val bundle = Bundle()
                bundle.putString("label", "RewardedInterstitialDisconnect")
                bundle.putString("detail", "WithoutVPN")
                AnalyticsHelper.logEvent(bundle, "RewIntDisAdLoaded3.0")
                (activity as DisConnectingActivity).apply {
                    rewardedInterstitialAd = rewardInterstitialAd
                    // Mode 1 of DisconnectAdCallback tags this ad's events as rewarded and
                    // finishes the screen when the ad closes or fails to show.
                    rewardInterstitialAd.fullScreenContentCallback = DisconnectAdCallback(this, 1)
                    updateDisconnectState()
                }
            }

            else -> {
                val dialog = (activity as MainActivity).secondaryDialog
                // If the dialog exists but is no longer showing, the loaded ad is dropped without
                // logging or storing. If the dialog is null, the ad is stored but not shown.
                if (dialog != null && !dialog.isShowing) return
                val bundle = AnalyticsHelper.eventBundle(
                    "label",
                    "RewardedInterstitialDisconnect",
                    "detail",
                    "ByVPN"
                )
                AnalyticsHelper.logEvent(bundle, "RewIntDisAdLoaded3.0")
                (activity).apply {
                    rewardedInterstitialAd = rewardInterstitialAd
                    rewardInterstitialAd.fullScreenContentCallback = MainAdCallback(this, 2)
                    try {
                        if (rewardedInterstitialAd != null) {
                            if (secondaryDialog != null && secondaryDialog!!.isShowing) {
                                // The activity also serves as the reward listener.
                                rewardedInterstitialAd!!.show(this, this)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The dialog is cancelled whether the ad was shown, skipped or threw while
                    // showing.
                    secondaryDialog?.cancel()
                }

            }

        }
    }


}
