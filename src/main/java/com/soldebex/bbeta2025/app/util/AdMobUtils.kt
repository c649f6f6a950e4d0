/*
 * Keeps interstitial references in a process-wide singleton so that they survive screen changes.
 */
package com.soldebex.bbeta2025.app.util

import com.google.android.gms.ads.interstitial.InterstitialAd

/** Interstitials that outlive the screen that loaded them. */
object AdMobUtils {

    /** The smart interstitial loaded on the smart splash and shown on the main screen. */
    @JvmField
    var disconnectInterstitialAd: InterstitialAd? = null

    /** The shared interstitial of InterstitialAdCallback mode 2. */
    @JvmField
    var interstitialAd: InterstitialAd? = null

    fun getSmartAd(): InterstitialAd? = disconnectInterstitialAd
    fun setSmartAd(ad: InterstitialAd?) { disconnectInterstitialAd = ad }
}
