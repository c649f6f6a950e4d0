/*
 * The activity owns one native ad at a time. The previous ad is destroyed before the new one
 * replaces it, and an ad arriving after the activity is destroyed, or when no frame exists, is
 * destroyed at once. Only the headline is shown, as a plain TextView.
 */
package listeners

import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.soldebex.bbeta2025.app.ui.DisConnectingActivity

/** Takes the disconnecting screen's native ad: keeps it and shows it in the screen's ad frame. */
class DisconnectNativeAdListener(private val activity: DisConnectingActivity, private val kind: Int) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        val frame = activity.binding?.adFrame as? android.widget.FrameLayout
        // An ad with nowhere to go is released here instead of being kept.
        if (activity.isDestroyed || frame == null) return nativeAd.destroy()
        activity.nativeAd?.destroy()
        activity.nativeAd = nativeAd
        frame.removeAllViews()
        frame.addView(TextView(activity).apply { text = nativeAd.headline })
    }
}
