// Stand-in for Google Mobile Ads (see com.google.android.gms.ads.StandInAds): native ads.
package com.google.android.gms.ads.nativead

import com.google.android.gms.ads.VideoOptions

class NativeAd internal constructor(val headline: String) {
    /**
     * Frees nothing, where the real destroy releases the ad's resources.
     */
    fun destroy() {}

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}

class NativeAdOptions private constructor() {
    class Builder {
        fun setVideoOptions(options: VideoOptions) = this
        fun build() = NativeAdOptions()
    }
}
