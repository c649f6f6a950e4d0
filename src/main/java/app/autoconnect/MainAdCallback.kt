/*
 * Dismissal and a failed show both end in done, so the activity drops its ad reference whether or
 * not the ad was seen.
 */
package app.autoconnect

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.soldebex.bbeta2025.app.ui.home.MainActivity

/** The main screen's full-screen ads. mode 0: the disconnect interstitial, which disconnects once gone;
 *  mode 2: the reward ad, which is dropped once gone. */
class MainAdCallback(private val activity: MainActivity, private val mode: Int) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() = done()

    override fun onAdFailedToShowFullScreenContent(adError: AdError) = done()

    private fun done() {
        if (mode == 0) {
            activity.interstitialDisconnect = null
            // Only a disconnect started by the button disconnects, and the flag is cleared first,
            // so a second call does nothing more.
            if (activity.IS_DISCONNECT_BTN_CLICKED) {
                activity.IS_DISCONNECT_BTN_CLICKED = false
                activity.changeUiStateToDisConnected()
            }
        } else {
            activity.rewardedInterstitialAd = null
        }
    }
}
