/*
 * Runs the connection-attempt screen. onCreate builds a fullscreen status layout, registers
 * mMsgReceiver, wires three buttons, then either loads a connect interstitial at once
 * (LOAD_ADS_BY_VPN off) or takes the ping path through sendServiceAction or checkNetworkState.
 * Ping replies arrive in mMsgReceiver as key 61: good delays give a toast and a delayed
 * SplashErrorRunnable, bad ones go to changeUIstateToCannotConnect. Most exits pass through
 * updateForceLimitAndFinish, and onStop uses connectStarted and stopHandled to decide whether to
 * broadcast a stop. binding is cleared in onDestroy, and destroyed lets checkNetworkState skip
 * work after that.
 */
package com.soldebex.bbeta2025.app.ui

import app.ads.ConnectingButtonListener
import app.ads.InterstitialLoadCallback
import app.splash.SplashErrorRunnable
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key.*
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.analytics.FirebaseAnalytics
import app.prefs.AppContainer
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.StatusDialogBinding
import com.soldebex.bbeta2025.app.util.ErrorLogger
import service.sendServiceAction
import java.util.Locale

@AndroidEntryPoint
class ConnectingActivity : Hilt_ConnectingActivity(), com.google.android.gms.ads.OnUserEarnedRewardListener {

    /**
     * Set in onCreate and nulled in onDestroy; every use goes through !!, so code running after
     * onDestroy throws NullPointerException unless it checks destroyed first.
     */
    var binding: StatusDialogBinding? = null

    companion object {
        /** Read by the screen's listeners before they act. */
        var initialFlag = false
    }
    val logTag = "ConnectingActivity"

    val adTag = logTag

    /**
     * showWaitingForConnect reads null here as no connect ad to wait for.
     */
    var interstitialAd: InterstitialAd? = null

    var destroyed = false
    var pendingReady = false
    var toastShown = false
    var waitingForNetwork = false
    var cannotConnect = false
    var errorLayoutShown = false
    /**
     * Last ping reply in the units of the service's "content" string; -1 and 0 are treated as no
     * result by the receiver, and the default 0 passes onPingResult.
     */
    var pingDelay = 0L
    lateinit var connectionText: String
    /**
     * Counts how often a failed ping was resent; the receiver stops resending once it reaches 4.
     */
    var pingRetryCount = 0

    /**
     * Either flag set makes onStop leave the screen without the stop broadcast.
     */
    var stopHandled = false
    var connectStarted = false
    /**
     * Shows the failed state with the ping text in the subtitle. With AUTO_CONNECT the primary
     * button is hidden and SplashErrorRunnable(1) runs after one second; without it, the tunnel is
     * told to stop and the screen finishes. Exceptions, such as a null binding, are only logged.
     */
    fun changeUIstateToCannotConnect() {
        try {
            connectionText = getString(R.string.checkingPing, pingDelay.toString())
            binding!!.primaryButton.text = getString( R.string.stopConnecctioning)
            binding!!.closeButton.visibility = View.GONE
            binding!!.primaryButton.setTextColor(Color.RED)
            binding!!.valueText.text =  getString(R.string.connectionFailed)
            binding!!.imageTop.visibility = View.VISIBLE
            binding!!.progressBar.visibility = View.GONE
            cannotConnect = true
            binding!!.subtitleText.visibility = View.VISIBLE
            binding!!.subtitleText.text = connectionText
            if (AUTO_CONNECT.getBoolean()) {
                binding!!.primaryButton.visibility = View.GONE
                Handler(Looper.getMainLooper()).postDelayed(
                    SplashErrorRunnable(this, 1),
                    1000
                )
            } else {
                // setPackage keeps this broadcast inside the app's own package.
                sendBroadcast(Intent("hoopvpnStopV2rayServiceAndDisconnectIntentFilter").setPackage(packageName))
                updateForceLimitAndFinish()
            }
        } catch (e: Exception) {
            ErrorLogger.logException(logTag, "changeUIstateToCannotConnect", e, "")
        }
    }

    /**
     * Adds one to FORCE_LIMIT when the latest version is above 3.0 and a force update is set, then
     * always finishes. Both branches end one higher: 0 becomes 1, 2 becomes 3. With latestVersion
     * 3.5 the count rises; with 3.0 it does not.
     */
    fun updateForceLimitAndFinish() {
        if ("3.0".toFloat() < AppContainer.latestVersion() &&
            AppContainer.isForceUpdate() == true
        ) {
            if (FORCE_LIMIT.getInt() == 0) {
                FORCE_LIMIT.setInt(1)
            } else {
                FORCE_LIMIT.setInt(FORCE_LIMIT.getInt() + 1)
            }
        }
        finish()
    }

    /**
     * Accepts any delay up to 8000 inclusive except -1, so 8000 connects and 8001 fails. When
     * checkNetworkState calls this without a measurement, pingDelay is still 0 and is accepted.
     * connectStarted is set before finishing so that onStop sends no stop broadcast.
     */
    fun onPingResult() {
        if (pingDelay <= 8000L && pingDelay != -1L) {
            connectStarted = true
            // The connected-state broadcast goes out only while this activity is the top of the
            // task.
            if (isAppInForeground()) {
                sendBroadcast(Intent("hoopvpnchangeUiStateToConnectedBroadCastIntentFilter").setPackage(packageName))
            }
            updateForceLimitAndFinish()
        } else {
            changeUIstateToCannotConnect()
        }
    }

    /**
     * Compares the top activity of the first running task with this class name; an empty task list
     * or a null top activity gives false.
     */
    fun isAppInForeground(): Boolean {
        val activityManager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningTasks: List<ActivityManager.RunningTaskInfo> = activityManager.getRunningTasks(1)
        if (runningTasks.isNotEmpty()) {
            val topActivity = runningTasks[0].topActivity
            return topActivity?.className == ConnectingActivity::class.java.name
        }
        return false
    }

    /**
     * Loads the connect interstitial with callback variant 0 and logs an analytics event tagged
     * ByVPN. A null ad unit throws at !! and is caught and logged; checkNetworkState checks for
     * null before calling.
     */
    fun loadInterstitialConnectByVPN() {
        try {
            InterstitialAd.load(
                this, INTERSTITIAL_CONNECT_AD_UNIT.getString()!!,
                AdManagerAdRequest.Builder().build(), InterstitialLoadCallback(this, 0))
            val bundle = Bundle()
            bundle.putString("label", "Interstitial")
            bundle.putString("detail", "ByVPN")
            FirebaseAnalytics.getInstance(App.get()).logEvent("IntConReqLoad3.0", bundle)

        } catch (e: Exception) {
            ErrorLogger.logException(logTag, "loadInterstitialConnectByVPN", e, "")
        }
    }

    /**
     * Does nothing when no ad is held.
     */
    fun showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd?.show(this)
        }
    }

    /**
     * Acts only when a network with cellular, Wi-Fi or VPN transport is active and
     * CONNECTION_STATUS is false: it then loads the connect ad if it is active and has a unit id,
     * or else goes straight to onPingResult. In any other case the screen keeps its current state.
     * Returns at once after onDestroy.
     */
    fun checkNetworkState() {
        try {
            if (destroyed) return

            binding!!.frameLayout.visibility = View.GONE
            val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork

            var isWiFi = false
            if (activeNetwork != null) {
                try {
                    // Missing capabilities throw at !!, the empty catch swallows it, and isWiFi
                    // stays false.
                    val caps = connectivityManager.getNetworkCapabilities(activeNetwork)!!
                    isWiFi =
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                } catch (e: Exception) {
                }
            }

            if (isWiFi && !CONNECTION_STATUS.getBoolean()) {
                if (INT_CON_ACTIVE.getBoolean() && INTERSTITIAL_CONNECT_AD_UNIT.getString() != null) {
                    loadInterstitialConnectByVPN()
                } else {
                    onPingResult()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Applies App.language both as the process default locale and in the configuration of the
     * context the activity is built on; when the incoming context has no configuration, it is
     * passed on unchanged.
     */
    override fun attachBaseContext(context: Context?) {
        val locale = Locale(App.language)
        Locale.setDefault(locale)

        var newContext = context
        val config: Configuration? = context?.resources?.configuration

        config?.let {
            it.setLocale(locale)
            newContext = context!!.createConfigurationContext(it) ?: context
        }

        super.attachBaseContext(newContext)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From API 28, WebView will not share one data directory across processes, so any process
        // other than the main one (whose name equals the package) gets its own suffix before
        // WebView is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = (getSystemService(ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
                .find { it.pid == Process.myPid() }
                ?.processName
            if (packageName != processName && processName != null) {
                WebView.setDataDirectorySuffix(processName)
            }
        }

        try {
            // Hides the system bars with the insets controller from API 30; older versions use
            // no-title plus the fullscreen flag, which must be requested before setContentView
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.decorView.windowInsetsController?.hide(
                    WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                )
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
            binding = StatusDialogBinding.inflate(layoutInflater)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            setContentView(binding!!.root)

            // default setup ui state
            binding!!.closeButton.visibility = View.INVISIBLE
            binding!!.primaryButton.visibility = View.INVISIBLE


            try {
                // API 26 alone gets an unspecified orientation; an exception from the setter is
                // logged and onCreate carries on.
                requestedOrientation =
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (e: Exception) {
                ErrorLogger.logException(logTag, "OnCreate", e, "")
            }


            // Both branches register the same way; RECEIVER_NOT_EXPORTED keeps broadcasts from
            // other apps out of mMsgReceiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ContextCompat.registerReceiver(this, mMsgReceiver, IntentFilter("com.hoop.hoopvpn.action.activity"), ContextCompat.RECEIVER_NOT_EXPORTED)
            } else {
                ContextCompat.registerReceiver(
                    this,
                    mMsgReceiver,
                    IntentFilter("com.hoop.hoopvpn.action.activity"),
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
            }
            AppContainer.setInForeground(true)
            destroyed = false
            toastShown = false

            if (intent.hasExtra("Config")) {
                intent.getStringExtra("Config")!!
            }

            binding!!.valueText.text = resources.getString(R.string.connecting_v2ray)
        } catch (e: Exception) {
            ErrorLogger.logException(logTag, "onCreate", e, "")
        }

        // Set outside the try, so the buttons get their listeners even if a later step above
        // failed after inflation.
        binding!!.primaryButton.setOnClickListener(ConnectingButtonListener(this, 0))
        binding!!.closeButton.setOnClickListener(ConnectingButtonListener(this, 1))
        binding!!.secondaryButton.setOnClickListener(
            ConnectingButtonListener(
                this,
                2
            )
        )

        // Without LOAD_ADS_BY_VPN the connect ad is loaded now with callback variant 1; otherwise
        // the ping path runs.
        if (!LOAD_ADS_BY_VPN.getBoolean()) {
            val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork

            var isWiFi = false
            if (activeNetwork != null) {
                try {
                    val caps = connectivityManager.getNetworkCapabilities(activeNetwork)!!
                    isWiFi =
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                } catch (e: Exception) {
                }
            }

            // With no qualifying network nothing is loaded or shown here besides hiding the frame.
            if (isWiFi) {
                val activeInterstitial = INT_CON_ACTIVE.getBoolean()
                val interstitialId = INTERSTITIAL_CONNECT_AD_UNIT.getString()
                if (activeInterstitial && interstitialId != null) {
                    try {
                        InterstitialAd.load(
                            this,
                            interstitialId,
                            AdManagerAdRequest.Builder().build(),
                            InterstitialLoadCallback(this, 1)
                        )
                        val bundle = Bundle()
                        bundle.putString("label", "Interstitial")
                        bundle.putString("detail", "WithOutVPN")
                        FirebaseAnalytics.getInstance(App.get())
                            .logEvent("IntConReqLoad3.0", bundle)
                    } catch (e: Exception) {
                        ErrorLogger.logException(logTag, "loadInterstitialConnectWithoutVPN", e, "")
                    }
                } else {
                    // No active connect ad or no unit id: skip the ad and go to the waiting state
                    // at once.
                    showWaitingForConnect()
                }
            }
            binding!!.frameLayout.visibility = View.GONE
        } else {
            // With CONNECTION_PING, action 6 is sent and the reply comes back to mMsgReceiver as
            // key 61; without it, checkNetworkState decides directly.
            if (CONNECTION_PING.getBoolean()) {
                sendServiceAction(this, 6)
            } else {
                checkNetworkState()
            }
        }


        // CONNECT_DELAY is in seconds: 15 schedules SplashErrorRunnable(0) after 15000 ms, while 0
        // or less schedules nothing.
        if (CONNECT_DELAY.getInt() > 0) {
            Handler(Looper.getMainLooper()).postDelayed(
                SplashErrorRunnable(this, 0),
                (CONNECT_DELAY.getInt() * 1000).toLong()
            )
        }
    }

    /**
     * Clears binding and the ad, marks destroyed, and unregisters the receiver registered in
     * onCreate.
     */
    override fun onDestroy() {
        Log.d("LCM", "ConnectingActivity -> onDestroy")
        binding = null
        interstitialAd = null
        destroyed = true
        unregisterReceiver(mMsgReceiver)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        Log.d("LCM", "ConnectingActivity -> onPause")
    }

    override fun onResume() {
        super.onResume()
        Log.d("LCM", "ConnectingActivity -> onResume")
        AppContainer.setInForeground(true)
    }

    /**
     * Leaving the screen before a connection was started or a stop was handled, for example
     * pressing Home while a ping is pending, stops the tunnel and finishes.
     */
    override fun onStop() {
        super.onStop()
        if (connectStarted || stopHandled) return
        sendBroadcast(Intent("hoopvpnStopV2rayServiceAndDisconnectIntentFilter").setPackage(packageName))
        updateForceLimitAndFinish()

    }

    /**
     * Does nothing unless a network with cellular, Wi-Fi or VPN transport is active. With
     * CLICK_TO_CON the user starts the connection with the primary button; otherwise it marks the
     * connection as started, shows any loaded ad, and with no ad and LOAD_ADS_BY_VPN off, connects
     * and finishes.
     */
    fun showWaitingForConnect() {
        waitingForNetwork = true
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork = connectivityManager.activeNetwork
        if (activeNetwork != null) {
            var isWiFi = false
            try {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)!!
                isWiFi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI
                ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            } catch (e: Exception) {
            }

            if (isWiFi) {
                binding!!.valueText.text  = resources.getString(R.string.connection_established_v2ray)
                binding!!.progressBar.visibility = View.GONE
                if (CLICK_TO_CON.getBoolean()) {
                    binding!!.primaryButton.visibility = View.VISIBLE
                } else {
                    connectStarted = true
                    binding!!.primaryButton.visibility = View.GONE
                    showInterstitial()
                    // No connect ad to wait for: ask for the tunnel now, as the connect button does.
                    if (interstitialAd == null && !LOAD_ADS_BY_VPN.getBoolean()) {
                        sendBroadcast(Intent("hoopvpnconnectV2rayBroadCastIntentFilter").setPackage(packageName))
                        return updateForceLimitAndFinish()
                    }
                }
                // Reached when CLICK_TO_CON is set, an ad was shown, or LOAD_ADS_BY_VPN is on.
                binding!!.primaryButton.setTextColor(Color.GREEN)
                binding!!.closeButton.visibility = View.VISIBLE
                // connectionText is lateinit and set only after a ping result, so the check avoids
                // an UninitializedPropertyAccessException when no ping ran.
                if (::connectionText.isInitialized) {
                    binding!!.subtitleText.visibility = View.VISIBLE
                    binding!!.subtitleText.text = connectionText
                }
            }
        }
    }

    /**
     * A missing key reads as 0; only key 61 does any work, and every other key is ignored.
     */
    val mMsgReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val key = intent?.getIntExtra("key", 0)
            when (key) {
                11 -> {}
                12 -> {}
                31 -> {}
                32 -> {}
                41 -> {}
                61 -> binding!!.run {
                    try {
                        Log.e(
                            "mMsgReceiver",
                            "ConnectingActivity MSG_MEASURE_DELAY_SUCCESS : ${intent?.getStringExtra("content")}"
                        )
                        if (CONNECTION_PING.getBoolean()) {
                            // A missing or non-numeric content string throws here and is logged
                            // below.
                            pingDelay = intent?.getStringExtra("content")!!.toLong()
                            // Replies of -1 four times in a row give four resends (count 0 to 4);
                            // a fifth -1 falls through to the failure branch.
                            if ((pingDelay == -1L || pingDelay.toInt() == 0) && pingRetryCount < 4) {
                                sendServiceAction(this@ConnectingActivity, 6)
                                pingRetryCount++
                            } else {
                                // Here 8000 or more counts as a failure.
                                if (pingDelay == -1L || pingDelay >= 8000) {
                                    changeUIstateToCannotConnect()
                                } else {
                                    // toastShown, reset in onCreate, limits each screen to one
                                    // success toast and one posted runnable, however many good
                                    // replies arrive.
                                    if (!toastShown) {
                                        toastShown = true

                                        connectionText = getString(R.string.checkingPingSuc, pingDelay)
                                        Toast.makeText(
                                            this@ConnectingActivity,
                                            connectionText,
                                            Toast.LENGTH_LONG
                                        ).show()

                                        Handler(Looper.getMainLooper()).postDelayed(
                                            SplashErrorRunnable(this@ConnectingActivity, 3),
                                            2000
                                        )
                                    }
                                }

                            }
                        }
                    } catch (e: java.lang.Exception) {
                        ErrorLogger.logException(logTag, "mMsgReceiver", e, "")
                    }
                }
                else -> {}
            }
        }
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {}


    /**
     * Switches to the error view: it hides the progress, text, primary button and animation, and
     * shows the title, close button and error images.
     */
    fun showErrorLayout() {
        errorLayoutShown = true
        binding!!.closeButton.visibility = View.VISIBLE
        binding!!.progressBar.visibility = View.GONE
        binding!!.titleText.visibility = View.VISIBLE
        binding!!.imageTop.visibility = View.GONE
        binding!!.valueText.visibility = View.GONE
        binding!!.subtitleText.visibility = View.GONE
        binding!!.primaryButton.visibility = View.GONE
        binding!!.imageMiddle.visibility = View.VISIBLE
        binding!!.imageBottom.visibility = View.VISIBLE
        binding!!.animationView.visibility = View.GONE
    }
}
