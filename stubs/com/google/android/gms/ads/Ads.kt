// Stand-in for Google Mobile Ads (play-services-ads), which this registry does not serve: the
// members the app calls, no network. Every load answers "no fill" unless a test has asked for ads
// with StandInAds.fill; a shown ad reports its impression and is dismissed at once.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object StandInAds {
    /** How many of the next loads succeed. Only tests set it. */
    @JvmStatic
    var fill = 0

    internal fun <T> load(create: () -> T, loaded: (T) -> Unit, failed: (LoadAdError) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (fill > 0) {
                fill--
                loaded(create())
            } else failed(LoadAdError(3, "No fill.", "com.google.android.gms.ads"))
        }
    }
}

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString() = "AdError(code=$code, message=$message, domain=$domain)"
}

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

open class AdRequest

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

/** A full-screen ad: showing it reports the show and the impression, then the dismissal. */
abstract class FullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Shows nothing on the activity, which the real SDK covers with its ad.
     */
    protected fun present(activity: Activity, whileShown: () -> Unit = {}) {
        val callback = fullScreenContentCallback
        callback?.onAdShowedFullScreenContent()
        callback?.onAdImpression()
        whileShown()
        Handler(Looper.getMainLooper()).post { callback?.onAdDismissedFullScreenContent() }
    }
}

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
    open fun onAdSwipeGestureClicked() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: com.google.android.gms.ads.rewarded.RewardItem)
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: Any)
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Reports completion with Unit as the status, where the real SDK passes an
        // InitializationStatus describing each adapter.
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete(Unit) }
    }
}

class VideoOptions private constructor() {
    class Builder {
        /**
         * Ignores the setting, which in the real options decides whether video ads start muted.
         */
        fun setStartMuted(muted: Boolean) = this
        fun build() = VideoOptions()
    }
}
