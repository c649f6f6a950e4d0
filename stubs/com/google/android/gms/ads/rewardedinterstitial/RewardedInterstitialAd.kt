// Stand-in for Google Mobile Ads (see com.google.android.gms.ads.StandInAds): rewarded interstitials.
package com.google.android.gms.ads.rewardedinterstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.StandInAds
import com.google.android.gms.ads.rewarded.RewardItem

/**
 * Every show grants one reward of type "reward", whatever reward the ad unit is set up with.
 */
class RewardedInterstitialAd private constructor(val adUnitId: String) : FullScreenAd() {

    /** The reward is earned while the ad shows, before it is dismissed. */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        present(activity) { listener.onUserEarnedReward(RewardItem(1, "reward")) }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedInterstitialAdLoadCallback) =
            StandInAds.load({ RewardedInterstitialAd(adUnitId) }, callback::onAdLoaded, callback::onAdFailedToLoad)
    }
}

abstract class RewardedInterstitialAdLoadCallback : AdLoadCallback<RewardedInterstitialAd>()
