/*
 * Loads one app-open ad at a time for the whole app. It keeps the ad in appOpenAd and its load
 * time in loadTime, in milliseconds since the epoch. Success is broadcast through App.sendAction,
 * and failure goes to the caller's callback.
 */
package com.soldebex.bbeta2025.app

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import java.util.Date

/** Holds the app-open ad. A loaded ad is announced with "open-app-loaded"; the splash shows it. */
class AppOpenManager(val app: App) {

    var appOpenAd: AppOpenAd? = null
    var isShowingAd = false
    var loadTime = 0L

    /** Loads the ad; [onFailed] runs when none can be had. */
    fun loadAd(onFailed: () -> Unit = {}) {
        // With no unit id saved, onFailed runs at once and no request is made.
        val unit = Key.APP_OPEN_AD_UNIT.getString() ?: return onFailed()
        AppOpenAd.load(app, unit, AdManagerAdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                loadTime = Date().time
                app.sendAction(App.ACTION_OPEN_APP_LOADED)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // A failed load also drops any earlier ad, so appOpenAd holds no old ad after a
                // failure.
                appOpenAd = null
                onFailed()
            }
        })
    }
}
