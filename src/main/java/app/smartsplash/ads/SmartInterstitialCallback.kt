/*
 * Dismissal and a failed show both end in done, so the follow-up step runs even when the ad never
 * appears.
 */
package app.smartsplash.ads

import androidx.appcompat.app.AppCompatActivity
import app.util.AppUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.soldebex.bbeta2025.app.ui.smartsplash.SecondSplashActivity
import com.soldebex.bbeta2025.app.util.AdMobUtils

/**
 * mode 0: the smart disconnect ad: once it is gone the smart tunnel is stopped (service action 4);
 * any other mode: the smart splash's connect ad: once it is gone the splash moves on.
 */
class SmartInterstitialCallback(private val activity: AppCompatActivity, private val mode: Int) :
    FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() = done()

    override fun onAdFailedToShowFullScreenContent(adError: AdError) = done()

    private fun done() {
        // Mode 0 clears the shared AdMobUtils reference before the action. Any other mode casts to
        // SecondSplashActivity, which throws for another activity type.
        if (mode == 0) {
            AdMobUtils.disconnectInterstitialAd = null
            AppUtils.sendServiceAction(activity, 4)
        } else {
            (activity as SecondSplashActivity).goToNextScreen()
        }
    }
}
