/*
 * Reports each native banner ad lifecycle callback from the Google Mobile Ads SDK to analytics.
 * Every override builds a bundle with label "NativeBanner" and a detail string, then logs it under
 * an event name of the form "NatDisDialogAd…3.0". Only the failed-to-load callback fills the
 * detail; all the others send an empty one. The SDK calls these methods as the ad moves through
 * loading, impression, click and close.
 */
package app.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.soldebex.bbeta2025.app.util.AnalyticsHelper

class NativeBannerAdListener : AdListener() {

    override fun onAdImpression() {
        val params = AnalyticsHelper.createBundle(
            "label", "NativeBanner",
            "detail", ""
        )
        AnalyticsHelper.logEvent(params, "NatDisDialogAdImpression3.0")
    }

    override fun onAdClicked() {
        val params = AnalyticsHelper.createBundle(
            "label", "NativeBanner",
            "detail", ""
        )
        AnalyticsHelper.logEvent(params, "NatDisDialogAdClicked3.0")
    }


    override fun onAdLoaded() {

        val params = AnalyticsHelper.createBundle(
            "label", "NativeBanner",
            "detail", ""
        )
        AnalyticsHelper.logEvent(params, "NatDisDialogAdLoaded3.0")
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        val domain = loadAdError.domain
        val code = loadAdError.code
        val message = loadAdError.message
        // The message is appended after the builder that concatToBuilder returns, so it follows
        // the ", message: " text. For example, domain "d", code 3 and message "m" give "domain: d,
        // code: 3, message: m".
        val detail = "" +
                AnalyticsHelper.concatToBuilder("domain: ", domain, ", code: ", code, ", message: ")
                    .append(message).toString()

        val params = AnalyticsHelper.createBundle(
            "label", "NativeBanner",
            "detail", detail
        )

        // Failure events use the same label as the success events, so they can only be told apart
        // by event name and detail.
        AnalyticsHelper.logEvent(params, "NatDisDialogAdFailedToLoad3.0")
    }

    override fun onAdOpened() {
        val params = AnalyticsHelper.createBundle(
            "label", "NativeBanner",
            "detail", ""
        )
        AnalyticsHelper.logEvent(params, "NatDisDialogAdOpened3.0")
    }

    override fun onAdSwipeGestureClicked() {
        val params = AnalyticsHelper.createBundle(
            "label", "NativeBanner",
            "detail", ""
        )
        AnalyticsHelper.logEvent(params, "NatDisDialogAdSwipeGestureClicked3.0")
    }

    override fun onAdClosed() {
        val params = AnalyticsHelper.createBundle(
            "label", "NativeBanner",
            "detail", ""
        )
        AnalyticsHelper.logEvent(params, "NatDisDialogAdClosed3.0")
    }
}
