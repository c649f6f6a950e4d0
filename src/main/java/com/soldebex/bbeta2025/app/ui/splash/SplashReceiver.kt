/*
 * Handles the "perform_action" broadcasts for the splash screen. On "admob-init" it opens
 * MainActivity when CONNECTION_STATUS is off; otherwise, once per activity, it requests the
 * consent info, whose callbacks set loadingStep, and fetches a domain list from a mirror chosen by
 * time zone, under a 20 s timeout toast. On "open-app-loaded" it shows a recent app-open ad when
 * the ad settings allow, opening MainActivity once the ad closes or fails. It holds the activity
 * directly and reads and writes its public fields.
 */
package com.soldebex.bbeta2025.app.ui.splash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import java.util.TimeZone
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import dns.CustomDns
import app.splash.ConsentCallback
import app.splash.ServerFallbackCall
import kotlin.jvm.internal.Ref
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.soldebex.bbeta2025.app.util.ErrorLogger
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Keeps a strong reference to its activity; SplashActivity registers it in onStart and unregisters
 * it in onDestroy.
 */
class SplashReceiver(
    private val activity: SplashActivity
) : BroadcastReceiver() {

    override fun onReceive(
        context: Context, intent: Intent
    ) {
        // equals on a nullable String is false for a missing extra, so intents without "action"
        // match neither branch.
        if (intent.getStringExtra("action").equals("admob-init")) {
            // During a smart run with SMART_ACTIVE set, the broadcast is ignored so the tunnel
            // flow keeps the splash.
            if (!activity.stayOpen){
                if (Key.SMART_ACTIVE.getBoolean())
                    return
            }

            // With CONNECTION_STATUS off, consent and the domain fetch are skipped and the main
            // screen opens.
            if (!Key.CONNECTION_STATUS.getBoolean()) {
                activity.finish()
                activity.startActivity(
                    Intent(
                        activity, MainActivity::class.java
                    )
                )
            } else {
                // Guards the consent request and the fetch so a repeated broadcast does not run
                // them twice.
                if (activity.gdprChecked) return
                activity.gdprChecked = true
                try {
                    val params = ConsentRequestParameters.Builder().build()
                    activity.consentInformation = UserMessagingPlatform.getConsentInformation(activity)

                    // These callbacks set the loadingStep that checkStartup() polls: 1 on success,
                    // -1 on failure.
                    // On success ConsentCallback then loads the ads.
                    activity.consentInformation.requestConsentInfoUpdate(
                        activity, params,
                        { activity.loadingStep = 1; ConsentCallback(activity).onConsentInfoUpdateSuccess() },
                        { activity.loadingStep = -1 }
                    )
                } catch (e: Exception) {
                    // A throw counts like a failed update, so checkStartup still leaves its
                    // polling loop.
                    activity.loadingStep = -1
                    ErrorLogger.logError(activity.tag, "checkGDPR", e, "")
                }
                try {
                    // The mirror file depends on the device time-zone id: "Asia/Tehran" gets the
                    // domainx list, every other zone the domain list.
                    val domainHeat = if (TimeZone.getDefault().id.equals("Asia/Tehran")) {
                        "https://mirror.example/main/domainx.txt"
                    } else {
                        "https://mirror.example/main/domain.txt"
                    }

                    // Set once the domain list has been fetched
                    var fetchedDomain: String? = null

                    // The timeout fires 20 s (20 * 1000 ms) after posting; the handler and
                    // runnable are passed to ServerFallbackCall along with the client and request.
                    val proxyHandler = Handler(Looper.getMainLooper())
                    val timeoutRunnable = Runnable {
                        if (fetchedDomain == null) {
                            Toast.makeText(activity, activity.getString(R.string.nointernet), Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                    proxyHandler.postDelayed(
                        timeoutRunnable, (20 * 1000).toLong()
                    )

                    // This client resolves hosts through CustomDns instead of the system resolver.
                    val client = OkHttpClient.Builder().dns(CustomDns(6)).build()
                    val request = Request.Builder().url(domainHeat).build()

                    val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val network = connectivityManager.activeNetwork
                    val connected = if (network != null) {
                        try {
                            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)!!
                            // check throws IllegalStateException when none of cellular, Wi-Fi or
                            // VPN is present; the catch turns that, and null capabilities, into
                            // false.
                            true.apply {
                                check(
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                            or networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                            or networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                )
                            }
                        } catch (e: Exception) {
                            false
                        }
                    } else {
                        false
                    }
                    // Offline, the toast shows now and the posted timeout runnable can still show
                    // its own toast later.
                    if (!connected) {
                        Toast.makeText(activity, activity.getString(R.string.nointernet), Toast.LENGTH_LONG)
                            .show()
                    } else {
                        // The mirror call: its callback picks the base URL from the domain file
                        // (a default on failure), cancels the toast and goes on to the account check.
                        fun launchFallback() {
                            try {
                                // Any throw while building or starting the call shows the
                                // no-internet toast instead.
                                ServerFallbackCall(client, request, proxyHandler, timeoutRunnable, activity, Ref.BooleanRef()).call()
                            } catch (e: Exception) {
                                Toast.makeText(activity, activity.getString(R.string.nointernet), Toast.LENGTH_LONG)
                                    .show()
                            }
                        }
                        launchFallback()
                    }
                } catch (e: Exception) {
                    Toast.makeText(activity, activity.getString(R.string.nointernet), Toast.LENGTH_LONG)
                        .show()
                }
            }

        } else if (intent.getStringExtra("action").equals("open-app-loaded")) {
            // Without an App instance there is no ad manager, so it goes straight to MainActivity.
            val application = activity.application
            val myApp = if (application is App) application else null
            if (myApp == null) {
                activity.finish()
                activity.startActivity(
                    Intent(
                        activity, MainActivity::class.java
                    )
                )
            } else {
                // Shared by both ad callbacks so MainActivity opens whether the ad is dismissed or
                // fails to show.
                val gotoHomePageListener = {
                    activity.finish()
                    activity.startActivity(
                        Intent(
                            activity, MainActivity::class.java
                        )
                    )
                }

                // All four settings must allow the ad; if any does not, this broadcast does
                // nothing more.
                if (Key.SHOW_ADMOB_ADS.getBoolean()
                    && !Key.IS_FIRST_TIME_LAUNCH.getBoolean()
                    && Key.APP_OPEN_AD_UNIT.getString() != null
                    && Key.APP_OPEN_ACTIVE.getBoolean()
                ) {
                    val appOpenManager = myApp.appOpenManager

                    // A null manager or an ad already on screen leaves the splash as it is. For
                    // the age check, 14400000 ms is 4 × 3600 × 1000, so an ad loaded 3 h 59 min
                    // ago is shown and one loaded 4 h ago is not, which opens MainActivity
                    // instead.
                    if (appOpenManager != null) {
                        // Nothing to do while another ad is already showing
                        if (!appOpenManager.isShowingAd) {
                            // A loaded ad is only shown within four hours of loading
                            if (appOpenManager.appOpenAd != null && (Date().time - appOpenManager.loadTime) < 14400000L) {
                                Log.d(appOpenManager.app.tag, "Will show ad.")

                                // Set before show so that dismissal and show failure both clear
                                // isShowingAd and then open MainActivity.
                                appOpenManager.appOpenAd!!.fullScreenContentCallback =
                                    object : FullScreenContentCallback() {
                                        override fun onAdDismissedFullScreenContent() {
                                            appOpenManager.isShowingAd = false
                                            gotoHomePageListener()
                                        }

                                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                            appOpenManager.isShowingAd = false
                                            gotoHomePageListener()
                                        }
                                    }

                                // Flagged before show, so the activity's goToMainScreen returns
                                // early while the ad is up.
                                appOpenManager.isShowingAd = true

                                appOpenManager.appOpenAd!!.show(activity)
                            } else {
                                activity.finish()
                                activity.startActivity(
                                    Intent(
                                        activity, MainActivity::class.java
                                    )
                                )
                            }
                        }
                    }
                }
            }

        }
    }
}
