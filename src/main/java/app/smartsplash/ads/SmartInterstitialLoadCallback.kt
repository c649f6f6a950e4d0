/*
 * Both outcomes run the same DispatchRunnable step with the shared flag. Only a load first keeps
 * the ad, whose SmartInterstitialCallback mode 1 moves the splash on once the ad is gone.
 */
package app.smartsplash.ads

import app.tasks.DispatchRunnable
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.soldebex.bbeta2025.app.ui.smartsplash.SecondSplashActivity
import kotlin.jvm.internal.Ref

/** The smart splash's connect ad: held when it loads; either answer lets the timed check move on. */
class SmartInterstitialLoadCallback(
    private val activity: SecondSplashActivity,
    private val isGoToNextScreen: Ref.BooleanRef
) : InterstitialAdLoadCallback() {

    override fun onAdLoaded(ad: InterstitialAd) {
        // The callback is attached before the activity can see the ad.
        ad.fullScreenContentCallback = SmartInterstitialCallback(activity, 1)
        activity.connectAdObject = ad
        DispatchRunnable(2, activity, isGoToNextScreen).run()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        DispatchRunnable(2, activity, isGoToNextScreen).run()
    }
}
