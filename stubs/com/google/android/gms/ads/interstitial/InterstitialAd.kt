// Stand-in for Google Mobile Ads (see com.google.android.gms.ads.StandInAds): interstitial ads.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.StandInAds

class InterstitialAd private constructor(val adUnitId: String) : FullScreenAd() {

    fun show(activity: Activity) = present(activity)

    companion object {
        // Ignores the context and request; StandInAds.fill alone decides whether the load
        // succeeds.
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            StandInAds.load({ InterstitialAd(adUnitId) }, callback::onAdLoaded, callback::onAdFailedToLoad)
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
