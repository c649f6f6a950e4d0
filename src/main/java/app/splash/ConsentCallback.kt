/*
 * After consent info updates, loads ads on the splash activity, or, when consent status equals 3,
 * runs SplashErrorRunnable with 7 on the main looper after 200 ms.
 */
package app.splash

import com.google.android.ump.ConsentInformation
import android.os.Handler
import android.os.Looper
import com.soldebex.bbeta2025.app.ui.splash.SplashActivity

class ConsentCallback(private val activity: SplashActivity) : ConsentInformation.OnConsentInfoUpdateSuccessListener {

    override fun onConsentInfoUpdateSuccess() {
        if (activity.consentInformation.consentStatus == 3) {
            Handler(Looper.getMainLooper()).postDelayed(SplashErrorRunnable(activity, 7), 200L)
        } else {
            activity.loadAds()
        }
    }
}
