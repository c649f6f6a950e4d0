/*
 * Shows a waiting screen after disconnect and later switches it to a cancelable state. onCreate
 * binds the layout by hand and throws on any missing view. It then posts a DisconnectRunnable
 * after one second, and a second one after DIS_CONNECT_DELAY seconds when that value is positive.
 * It also wires DisconnectClickListener instances to the action and close buttons. When a native
 * banner unit is configured, it requests a native ad and logs an analytics event.
 * updateDisconnectState changes the views only when the active network uses cellular, wifi or VPN;
 * it reads binding, which onDestroy clears, so late calls end in its logged exception path.
 */
package com.soldebex.bbeta2025.app.ui

import bindings.DialogLayoutBinding

import listeners.DisconnectNativeAdListener

import app.ads.DisconnectClickListener
import app.ads.DisconnectRunnable
import app.ads.NativeBannerAdListener

import util.ViewFinder

import com.soldebex.bbeta2025.app.util.ErrorLogger

import android.app.ActivityManager
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.ui.cv.ButtonRegular
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

import com.soldebex.bbeta2025.app.util.AnalyticsHelper

/**
 * Activity which show Waiting screen after click disconnect button. and it's will be cancelable
 */
class DisConnectingActivity : Hilt_DisConnectingActivity(), OnUserEarnedRewardListener {

    /**
     * Built by hand in onCreate and set to null in onDestroy; every use goes through !!, so code
     * that runs after destruction throws unless a catch wraps it.
     */
    var binding: DialogLayoutBinding? = null
    val logTag = "DisConnectingActivity"
    val adsLogTag = "GoogleAdsLog"

    /* Google ads objects */
    var nativeAd: NativeAd? = null

    /* Google ads objects */
    var interstitialAd: InterstitialAd? = null
    var rewardedInterstitialAd: RewardedInterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // WebView does not let two processes share one data directory, so a secondary process (one
        // whose name differs from the package name) gets its own suffix; the API exists from
        // Android 9 and must be called before any WebView is created in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName =
                (getSystemService(ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses.find { it.pid == Process.myPid() }?.processName
            if (packageName != processName && processName != null) {
                WebView.setDataDirectorySuffix(processName)
            }
        }

        /* bind the layout, every listed view is required */
        val view = layoutInflater.inflate(R.layout.activity_dis_connecting, null, false)
        // Returns Nothing, so each lookup below either yields a non-null view or throws with the
        // resource name of the missing ID.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val adFrame = ViewFinder.findChildViewById(view, R.id.adFrame) as FrameLayout? ?: missingView(R.id.adFrame)
        val button = ViewFinder.findChildViewById(view, R.id.btnClose) as ImageButton? ?: missingView(R.id.btnClose)
        val actionButton = ViewFinder.findChildViewById(view, R.id.btnAction) as ButtonRegular? ?: missingView(R.id.btnAction)
        val extraView = ViewFinder.findChildViewById(view, R.id.progressBar) as ProgressBar? ?: missingView(R.id.progressBar)
        // tvSubtitle is only checked for presence and is not kept in the binding.
        ViewFinder.findChildViewById(view, R.id.tvSubtitle) as TextView? ?: missingView(R.id.tvSubtitle)
        val statusText = ViewFinder.findChildViewById(view, R.id.tvStatus) as TextView? ?: missingView(R.id.tvStatus)
        // The cast assumes the layout root is a LinearLayoutCompat; any other root type throws
        // ClassCastException here.
        val root = view as LinearLayoutCompat
        binding = DialogLayoutBinding(root, adFrame, button, actionButton, extraView, statusText)
        setContentView(root)

        try {
            // Only API 26 gets UNSPECIFIED, since Android 8.0 can throw when a translucent
            // activity requests a fixed orientation; the catch logs any exception instead of
            // letting onCreate fail.
            requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } catch (e: Exception) {
            ErrorLogger.logException(logTag, "OnCreate", e, "")
        }

        /* Change state of dis connect button after a short delay */
        Handler(Looper.getMainLooper()).postDelayed(DisconnectRunnable(this, 0), 1_000)

        /*
        * set listener on each button below
        * */
        binding!!.actionButton.setOnClickListener(DisconnectClickListener(this, 0))

        // The close button gets the same listener class as the action button, told apart by the
        // second argument: 1 here, 0 for the action button.
        binding!!.button.setOnClickListener(DisconnectClickListener(this, 1))

        /* Request on ad along life time of activity */
        // The config sends no unit (null) for a banner it leaves off: then no native ad is asked for.
        if (AppPreferences.Key.BANNER_NATIVE_AD_UNIT_1.getString() != null) {
        // The unit is read a second time, and the null check above is what this !! relies on.
        val builder = AdLoader.Builder(this, AppPreferences.Key.BANNER_NATIVE_AD_UNIT_1.getString()!!)
        builder.forNativeAd(DisconnectNativeAdListener(this, 1))

        // Video inside the native ad starts muted.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()

        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        builder.withNativeAdOptions(adOptions)

        // NativeBannerAdListener receives the loader's ad events, while the loaded ad itself goes
        // to DisconnectNativeAdListener.
        val adLoader = builder.withAdListener(
            NativeBannerAdListener()
        ).build()

        // Request native ads.
        adLoader.loadAd(AdManagerAdRequest.Builder().build())

        /* For Counting Analytics */
        AnalyticsHelper.logEvent(Bundle().apply {
            // The event is logged right after loadAd is called, so it counts requests rather than
            // loaded ads.
            putString("label", "NativeBanner")
            putString("detail", "")
        }, "NatDisDialogReqloadAd3.0")
        }


        val delayKey = AppPreferences.Key.DIS_CONNECT_DELAY
        /* run the delayed step after the configured disconnect delay */
        if (delayKey.getInt() > 0) {
            // The config value is in seconds: a value of 5 posts the second runnable after 5 *
            // 1_000 = 5000 ms, and zero or negative values post nothing.
            Handler(Looper.getMainLooper()).postDelayed(DisconnectRunnable(this, 1), (delayKey.getInt() * 1_000).toLong())
        }
    }

    override fun onDestroy() {
        // References are cleared before super.onDestroy, but runnables already posted to the main
        // Handler are not removed and may still run afterwards.
        binding = null
        interstitialAd = null
        rewardedInterstitialAd = null
        super.onDestroy()
    }

    /**
     * Change state of activity's button to be cancelable
     */
    fun updateDisconnectState() {
        // Returns without touching the UI when there is no active network or when its transports
        // include none of cellular, wifi and VPN; the outer catch logs failures such as a null
        // binding after onDestroy.
        try {
            val connMgr = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connMgr.activeNetwork ?: return

            // getNetworkCapabilities can return null; the !! then throws and this inner catch
            // returns quietly, the same as an unsuitable transport.
            try {
                // Only continue when the active network uses cellular, wifi or vpn
                val actNw = connMgr.getNetworkCapabilities(network)!!
                if (!actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && !actNw.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    ) && !actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                ) {
                    return
                }
            } catch (e: Exception) {
                return
            }


            // The cancelable state: the status text changes, the progress bar is hidden and the
            // action button appears with red text.
            binding!!.statusText.text = getString(R.string.status_cancelable)
            binding!!.extraView.visibility = View.GONE
            binding!!.actionButton.visibility = View.VISIBLE
            (binding!!.actionButton as ButtonRegular).setTextColor(Color.RED)
        } catch (e: Exception) {
            ErrorLogger.logException(logTag, "changeStateToCanDisConnect", e, "")
        }

    }

    companion object {
        private const val DEFAULT_INT = 0
    }

    override fun onUserEarnedReward(p0: RewardItem) {
    }


}
