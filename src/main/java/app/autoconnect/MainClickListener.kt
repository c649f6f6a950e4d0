/*
 * Routes every click on the main screen to one flow, chosen by the integer action given at
 * construction: opening the server list, connecting or disconnecting, showing ads and dialogs,
 * sharing, and opening links. The listener keeps no state of its own. Most branches read
 * preference flags and the view model's isRunning value, then read and write fields of the wrapped
 * MainActivity, such as isBtnVpnConnectClicked, isSmartConnectBtnClicked, pendingTick and the
 * dialog references. The same class also serves dialog buttons: action 5 builds the update dialog,
 * stores it in updateDialog and wires its button to a new listener with action 4, which cancels
 * that stored dialog.
 */
package app.autoconnect

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.util.AdMobUtils
import app.util.AppUtils
import com.soldebex.bbeta2025.app.ui.DisConnectingActivity
import com.soldebex.bbeta2025.app.ui.faq.FAQActivity
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import com.soldebex.bbeta2025.app.ui.servers.ServerActivity
import com.soldebex.bbeta2025.app.v2ray.service.V2RayTestService
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences
import app.prefs.AppContainer
import databinding.RIntDisLoadingDialogBinding
import dialogs.CustomDialog
import com.soldebex.bbeta2025.app.util.ErrorLogger
import app.prefs.PrefsProvider
import viewbinding.UpdateDialogBinding
import java.io.Serializable

/**
 * activity is the screen whose members every branch reaches through with(activity). action selects
 * the branch in onClick: 0 to 14 are handled explicitly, and any other value goes to the same
 * handler as 14.
 */
class MainClickListener(val activity: MainActivity, val action: Int) : View.OnClickListener {
    /**
     * Exactly one branch of the when runs per click. v is never read, so an instance behaves the
     * same whichever view it is attached to.
     */
    override fun onClick(v: View?) {
        with(activity) {
            when (action) {
                0 -> {
                    // Action 0: when SMART_ACTIVE is on and a smart ad is loaded, only the ad is
                    // shown. In every other case the server list opens and isBtnVpnConnectClicked
                    // is set.
                    if (AppPreferences.Key.SMART_ACTIVE.getBoolean()) {
                        isSmartConnectBtnClicked = true
                        if (AdMobUtils.getSmartAd() != null) {
                            // AppContainer's ad-shown flag is cleared just before each show call
                            // in this file, here and in every branch below.
                            AppContainer.setAdShown(false)
                            AdMobUtils.getSmartAd()?.show(this)
                        } else {
                            startActivity(Intent(this, ServerActivity::class.java))
                            isBtnVpnConnectClicked = true
                        }
                    } else {
                        startActivity(Intent(this, ServerActivity::class.java))
                        isBtnVpnConnectClicked = true
                    }
                }

                // Action 1 runs in three stages: a marking pre-step, a disconnect shortcut, then a
                // when whose first matching case wins, so the order of the cases decides which
                // flow runs when several conditions are true.
                1 -> {
                    // isRunning.value is compared with == false and == true, so a null value
                    // matches neither comparison anywhere in this file.
                    if (AdMobUtils.getSmartAd() == null && getMainViewModel().isRunning.value == false) {
                        // With no smart ad and nothing running, the click is marked unless
                        // AUTO_CONNECT is on; the auto-connect case below fetches servers instead
                        // of opening the server list.
                        if (!AppPreferences.Key.AUTO_CONNECT.getBoolean()) {
                            isBtnVpnConnectClicked = true
                        }
                    }

                    // A tunnel that is running while the UI is neither connected nor connecting is
                    // torn down at once, after the ad flag and smart ad are cleared. The return
                    // keeps the when below from also acting on this click.
                    if (getMainViewModel().isRunning.value == true && !isConnectedUi && !isOnConnectingState && AdMobUtils.getSmartAd() == null) {
                        AppContainer.setAdShown(false)
                        AdMobUtils.setSmartAd(null)
                        disConnectV2ray()
                        return
                    }

                    // Any exception from the cases below is logged rather than thrown out of
                    // onClick.
                    try {
                        when {
                            // A loaded smart ad takes priority over every other case. The ad is
                            // shown only when running, or when FOREIGN_SMART is on and
                            // IS_IRANIAN_USER is off; otherwise the click just sets
                            // isSmartConnectBtnClicked.
                            AdMobUtils.getSmartAd() != null -> {
                                isSmartConnectBtnClicked = true
                                if (getMainViewModel().isRunning.value == true || (AppPreferences.Key.FOREIGN_SMART.getBoolean() && !AppPreferences.Key.IS_IRANIAN_USER.getBoolean())
                                ) {
                                    AppContainer.setAdShown(false)
                                    AdMobUtils.getSmartAd()?.show(this)
                                }
                            }

                            // Running while the UI is not in the connected state: without an ad,
                            // sendServiceAction is called with 4 and the smart ad reference is
                            // cleared.
                            getMainViewModel().isRunning.value == true && !AppPreferences.Key.IS_UI_ON_CONNECTED_STATE.getBoolean() -> {
                                isSmartConnectBtnClicked = true
                                if (AdMobUtils.getSmartAd() != null) {
                                    AppContainer.setAdShown(false)
                                    AdMobUtils.getSmartAd()?.show(this)
                                } else {
                                    AppUtils.sendServiceAction(this, 4)
                                    AdMobUtils.setSmartAd(null)
                                }
                            }

                            // Auto-connect while stopped: the auto-connect dialog appears only
                            // while AUTO_DIALOG_SHOWED is unset, but the fetch runs either way.
                            // Servers are ping-tested first only when AUTO_CONNECT_PING is on.
                            AppPreferences.Key.AUTO_CONNECT.getBoolean() && getMainViewModel().isRunning.value == false -> {
                                if (AdMobUtils.getSmartAd() != null) {
                                    isSmartConnectBtnClicked = true
                                    AppContainer.setAdShown(false)
                                    AdMobUtils.getSmartAd()?.show(this)
                                } else {
                                    if (!AppPreferences.Key.AUTO_DIALOG_SHOWED.getBoolean()) showAutoConnectDialog()
                                    pendingTick = 1
                                    if (AppPreferences.Key.AUTO_CONNECT_PING.getBoolean()) fetchAutoServers() else fetchAutoServersWithoutTest()
                                }
                            }

                            // Smart mode while stopped and with no ad: a stop broadcast goes out
                            // first, then the server list opens with the click flagged.
                            AppPreferences.Key.SMART_ACTIVE.getBoolean() && getMainViewModel().isRunning.value == false -> {
                                isSmartConnectBtnClicked = true
                                if (AdMobUtils.getSmartAd() != null) {
                                    AppContainer.setAdShown(false)
                                    AdMobUtils.getSmartAd()?.show(this)
                                } else {
                                    // The broadcast carries only a fixed action string and no
                                    // extras.
                                    sendBroadcast(Intent("hoopvpnStopV2rayServiceAndDisconnectIntentFilter"))
                                    isBtnVpnConnectClicked = true
                                    startActivity(Intent(this, ServerActivity::class.java))
                                }
                            }

                            // Manual mode: without a chosen location the user is sent to pick one;
                            // with a location, the next case moves the activity to its connecting
                            // state.
                            getMainViewModel().isRunning.value == false && selectedLocation == null -> {
                                isBtnVpnConnectClicked = true
                                startActivity(Intent(this, ServerActivity::class.java))
                            }

                            getMainViewModel().isRunning.value == false && selectedLocation != null -> {
                                changeUiStateToConnecting()
                            }

                            (getMainViewModel().isRunning.value == true && AdMobUtils.getSmartAd() == null && AppPreferences.Key.IS_UI_ON_CONNECTED_STATE.getBoolean()) || (AppPreferences.Key.AUTO_CONNECT.getBoolean() && getMainViewModel().isRunning.value == true && AdMobUtils.getSmartAd() == null) -> {
                                // Running with no smart ad, and either the connected UI or
                                // auto-connect on: every path that passes the checks below ends in
                                // showDisconnectDialog. The checks only decide whether to return
                                // without showing anything.
                                if (!AppPreferences.Key.SHOW_ADMOB_ADS.getBoolean()) {
                                    showDisconnectDialog()
                                } else {
                                    if (!AppPreferences.Key.LOAD_ADS_BY_VPN.getBoolean()) {
                                        if (!AppPreferences.Key.LOAD_ADS_BY_VPN.getBoolean()) {
                                            showDisconnectDialog()
                                        }
                                        return
                                    }
                                    // Reached only when ads and LOAD_ADS_BY_VPN are both on. The
                                    // dialog then appears only if there is an active network with
                                    // a cellular, Wi-Fi or VPN transport.
                                    val connectivityManager =
                                        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                    val network = connectivityManager.activeNetwork ?: return
                                    try {
                                        // If getNetworkCapabilities returns null, the !! throws,
                                        // the catch below returns, and no dialog appears.
                                        val capabilities = connectivityManager.getNetworkCapabilities(network)!!
                                        val isValidNetworkType = (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(
                                            NetworkCapabilities.TRANSPORT_WIFI
                                        ) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))

                                        if (!isValidNetworkType) return // 👈 exit if network is not suitable
                                    } catch (e: Exception) {
                                        return // 👈 catch any exceptions from getNetworkCapabilities
                                    }
                                    // Both branches open the same disconnect dialog. The choice
                                    // based on the interstitial ad unit is made in
                                    // confirmDisconnect.
                                    if (AppPreferences.Key.INT_DIS_ACTIVE.getBoolean() && AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null
                                    ) {
                                        showDisconnectDialog()
                                    } else {
                                        showDisconnectDialog()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Action 2's handler logs under the same labels, so entries from the two
                        // actions cannot be told apart by label.
                        ErrorLogger.logError(TAG, "initViews", e, "btnVpnConnect.setOnClickListener")
                    }
                }

                // Action 2 follows action 1 with two differences. A connecting UI opens the
                // cancel-connection dialog right after the smart-ad case, and the final disconnect
                // case also matches when running with a selected location.
                2 -> {
                    if (AdMobUtils.getSmartAd() == null && getMainViewModel().isRunning.value == false) {
                        if (!AppPreferences.Key.AUTO_CONNECT.getBoolean()) {
                            isBtnVpnConnectClicked = true
                        }
                    }

                    if (getMainViewModel().isRunning.value == true && !isConnectedUi && !isOnConnectingState && AdMobUtils.getSmartAd() == null) {
                        AppContainer.setAdShown(false)
                        AdMobUtils.setSmartAd(null)
                        disConnectV2ray()
                        return
                    }
                    try {
                        // Logs the three values that decide which case below fires.
                        Log.d(
                            "ON_CLICK_VALIDATION",
                            "isRunning = ${getMainViewModel().isRunning.value} selectedLocation = $selectedLocation AdMobUtils.getSmartAd() = ${AdMobUtils.getSmartAd()}"
                        )
                        when {
                            AdMobUtils.getSmartAd() != null -> {
                                isSmartConnectBtnClicked = true
                                if (getMainViewModel().isRunning.value == true || (AppPreferences.Key.FOREIGN_SMART.getBoolean() && !AppPreferences.Key.IS_IRANIAN_USER.getBoolean())
                                ) {
                                    AppContainer.setAdShown(false)
                                    AdMobUtils.getSmartAd()?.show(this)
                                }
                            }

                            // This case is checked before the running cases, so a click during
                            // connecting never reaches the disconnect paths. The smart ad is
                            // dropped as well.
                            isOnConnectingState -> {
                                showCancelConnectionDialog()
                                AdMobUtils.setSmartAd(null)
                            }

                            getMainViewModel().isRunning.value == true && !AppPreferences.Key.IS_UI_ON_CONNECTED_STATE.getBoolean() -> {
                                isSmartConnectBtnClicked = true
                                if (AdMobUtils.getSmartAd() != null) {
                                    AppContainer.setAdShown(false)
                                    AdMobUtils.getSmartAd()?.show(this)
                                } else {
                                    AppUtils.sendServiceAction(this, 4)
                                    AdMobUtils.setSmartAd(null)
                                }
                            }

                            AppPreferences.Key.AUTO_CONNECT.getBoolean() && getMainViewModel().isRunning.value == false -> {
                                if (AdMobUtils.getSmartAd() != null) {
                                    isSmartConnectBtnClicked = true
                                    AppContainer.setAdShown(false)
                                    AdMobUtils.getSmartAd()?.show(this)
                                } else {
                                    if (!AppPreferences.Key.AUTO_DIALOG_SHOWED.getBoolean()) {
                                        showAutoConnectDialog()
                                    }
                                    pendingTick = 1
                                    if (AppPreferences.Key.AUTO_CONNECT_PING.getBoolean()) {
                                        fetchAutoServers()
                                    } else {
                                        fetchAutoServersWithoutTest()
                                    }
                                }
                            }

                            AppPreferences.Key.SMART_ACTIVE.getBoolean() && getMainViewModel().isRunning.value == false -> {
                                isSmartConnectBtnClicked = true
                                if (AdMobUtils.getSmartAd() != null) {
                                    AppContainer.setAdShown(false)
                                    AdMobUtils.getSmartAd()?.show(this)
                                } else {
                                    // This is the same stop broadcast as in action 1, sent before
                                    // the server list opens.
                                    val intent = Intent("hoopvpnStopV2rayServiceAndDisconnectIntentFilter")
                                    Log.d("WSC", "3")
                                    sendBroadcast(intent)
                                    isBtnVpnConnectClicked = true
                                    startActivity(Intent(this, ServerActivity::class.java))
                                }
                            }

                            getMainViewModel().isRunning.value == false && selectedLocation == null -> {
                                isBtnVpnConnectClicked = true
                                startActivity(Intent(this, ServerActivity::class.java))
                            }

                            getMainViewModel().isRunning.value == false && selectedLocation != null -> {
                                changeUiStateToConnecting()
                            }

                            (getMainViewModel().isRunning.value == true && selectedLocation != null && AdMobUtils.getSmartAd() == null) || (AppPreferences.Key.AUTO_CONNECT.getBoolean() && getMainViewModel().isRunning.value == true && AdMobUtils.getSmartAd() == null) || (getMainViewModel().isRunning.value == true && AdMobUtils.getSmartAd() == null && AppPreferences.Key.IS_UI_ON_CONNECTED_STATE.getBoolean()) -> {
                                // The gating matches action 1: showDisconnectDialog runs unless
                                // ads and LOAD_ADS_BY_VPN are on and the active network is
                                // missing, cannot be read, or lacks a cellular, Wi-Fi or VPN
                                // transport.
                                if (!AppPreferences.Key.SHOW_ADMOB_ADS.getBoolean()) {
                                    showDisconnectDialog()
                                } else {
                                    if (!AppPreferences.Key.LOAD_ADS_BY_VPN.getBoolean()) {
                                        if (!AppPreferences.Key.LOAD_ADS_BY_VPN.getBoolean()) {
                                            showDisconnectDialog()
                                        }
                                        return
                                    }

                                    val connectivityManager =
                                        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                    val network = connectivityManager.activeNetwork ?: return
                                    try {
                                        val capabilities = connectivityManager.getNetworkCapabilities(network)!!
                                        val isValidNetworkType =
                                            (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(
                                                NetworkCapabilities.TRANSPORT_WIFI
                                            ) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))

                                        if (!isValidNetworkType) return // 👈 exit if network is not suitable
                                    } catch (e: Exception) {
                                        return // 👈 catch any exceptions from getNetworkCapabilities
                                    }


                                    if (AppPreferences.Key.INT_DIS_ACTIVE.getBoolean() && AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null
                                    ) {
                                        showDisconnectDialog()
                                    } else {
                                        showDisconnectDialog()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        ErrorLogger.logError(TAG, "initViews", e, "btnVpnConnect.setOnClickListener")
                    }
                }

                // Action 3 opens the cancel-connection dialog directly, without the state checks
                // of action 2.
                3 -> {
                    showCancelConnectionDialog()
                }

                4 -> {
                    // Action 4 is attached to the update dialog's button in action 5. The !!
                    // requires action 5 to have stored the dialog in updateDialog first.
                    updateDialog!!.cancel()
                }

                5 -> {
                    try {
                        // Nothing happens unless shouldShowUpdateDialog passes. onUpdateAvailable
                        // runs at once when IS_IRANIAN_USER is set, otherwise 5000 ms later on the
                        // main thread; in both cases the dialog below is built and shown
                        // immediately.
                        if (MainActivity.shouldShowUpdateDialog()) {
                            if (AppPreferences.Key.IS_IRANIAN_USER.getBoolean()) {
                                onUpdateAvailable()
                            } else {
                                // other users get it after a short delay
                                Handler(Looper.getMainLooper()).postDelayed({
                                    onUpdateAvailable()
                                }, 5000L)
                            }
                            // updateDialog is assigned before the button listener is created, so
                            // action 4 finds the dialog when the button is tapped.
                            val dialog = CustomDialog(this)
                            updateDialog = dialog
                            val window = dialog.window
                            window?.setDimAmount(0.4f)
                            // The transparent ColorDrawable means only the inflated layout's
                            // own background is visible.
                            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            // The binding is inflated with the dialog's own inflater and stored on
                            // the activity before setContentView uses its root.
                            updateBinding = UpdateDialogBinding.inflate(dialog.layoutInflater)
                            // Back presses and taps outside do not close the dialog; the update
                            // button wired below cancels it.
                            updateDialog!!.setCancelable(false)
                            updateDialog!!.setCanceledOnTouchOutside(false)
                            dialog.setCancelable(false)
                            dialog.setContentView(updateBinding!!.rootView)
                            val params = updateBinding!!.contentLayout.layoutParams
                            updateBinding!!.contentLayout.layoutParams = params
                            updateBinding!!.updateButton.setOnClickListener(MainClickListener(this, 4))
                            // Both images load the same drawable through Glide with the
                            // application context, so these requests follow the application's
                            // lifecycle rather than this activity's.
                            updateBinding?.let { binding ->
                                Glide.with(applicationContext).load(R.drawable.ic_update).into(binding.firstImage)
                                Glide.with(applicationContext).load(R.drawable.ic_update).into(binding.secondImage)
                            }
                            dialog.show()
                        }
                    } catch (e: Exception) {
                        ErrorLogger.logError(TAG, "showUpdateDialog", e, "")
                    }
                }

                6 -> {
                    // Action 6 shares a store link through the system chooser.
                    shareApp()
                }

                7 -> {
                    try {
                        // The FAQ screen opens with isBtnVpnConnectClicked set, the same flag the
                        // connect paths set before opening the server list. A failure to start the
                        // activity is logged.
                        isBtnVpnConnectClicked = true
                        startActivity(Intent(this, FAQActivity::class.java))
                    } catch (e: Exception) {
                        ErrorLogger.logError(TAG, "setupMenuRecyclerview", e, "aboutLink")
                    }
                }

                8 -> {
                    openPrivacyPolicy()
                }

                // Actions 9 and 10 share one handler, as do action 14 and any unlisted value.
                9 -> {
                    handlePrimaryMenuClick()
                }

                10 -> {
                    handlePrimaryMenuClick()
                }

                11 -> {
                    // Action 11 only dismisses the disconnect dialog; action 12 is the confirming
                    // action.
                    showDisconnectDialog.dismiss()
                }

                12 -> {
                    confirmDisconnect()
                }

                13 -> {
                    // Action 13 stops the service and resets the connection state through
                    // stopVpnService.
                    stopVpnService()
                }

                14 -> {
                    handleSecondaryMenuClick()
                }

                else -> {
                    handleSecondaryMenuClick()
                }
            }
        }
    }
    /**
     * Builds a plain-text ACTION_SEND with a fixed recommendation line followed by a store
     * address. GOOGLE_PLAY_LINK is used when it is non-null and non-empty, a built-in default
     * otherwise, and the system chooser picks the target app.
     */
    private fun shareApp() {
        with(activity) {
            try {
                var curUrl = "https://play.google.com/store/apps/details?id=com.example.vpnapp"
                val key = AppPreferences.Key.GOOGLE_PLAY_LINK
                if (!key.getString().isNullOrEmpty()) {
                    curUrl = key.getString()!!
                }

                val sendIntent = Intent()
                sendIntent.setAction(Intent.ACTION_SEND)
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Let me recommend you this application\n$curUrl"
                )
                sendIntent.setType("text/plain")
                // A null title gives the chooser no custom heading. Any failure to start it is
                // logged, not thrown.
                startActivity(Intent.createChooser(sendIntent, null))
            } catch (e: Exception) {
                ErrorLogger.logError(TAG, "setupMenuRecyclerview", e, "googlePlayLink")
            }
        }
    }
    /**
     * Opens POLICY_LINK with whatever app handles ACTION_VIEW for that URI, falling back to a
     * built-in address when the preference is null or empty. A failure such as having no handler
     * is caught and logged.
     */
    private fun openPrivacyPolicy(){
        with(activity) {
            try {
                var url = "http://privacy.example/privacy.html"
                val key = AppPreferences.Key.POLICY_LINK
                if (!key.getString().isNullOrEmpty()) {
                    url = key.getString()!!
                }
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(browserIntent)
            } catch (e: Exception) {
                ErrorLogger.logError(TAG, "setupMenuRecyclerview", e, "policyLink")
            }
        }
    }
    /**
     * Dismisses the disconnect dialog, then picks an outcome from SHOW_ADMOB_ADS, LOAD_ADS_BY_VPN,
     * INT_DIS_ACTIVE and whether INTERSTITIAL_DISCONNECT_AD_UNIT is non-null. With ads off, or
     * with the interstitial inactive or lacking a unit, the UI goes straight to disconnected. With
     * ads on, the interstitial active and LOAD_ADS_BY_VPN off, DisConnectingActivity is started;
     * with LOAD_ADS_BY_VPN on, a loading dialog is shown here while the interstitial loads, and a
     * delayed task then shows it.
     */
    private fun confirmDisconnect() {
        with(activity){
            showDisconnectDialog.dismiss()
            if (AppPreferences.Key.SHOW_ADMOB_ADS.getBoolean()) {
                if (!AppPreferences.Key.LOAD_ADS_BY_VPN.getBoolean()) {
                    if (AppPreferences.Key.INT_DIS_ACTIVE.getBoolean() && AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null
                    ) {
                        startActivity(Intent(this, DisConnectingActivity::class.java))
                    } else {
                        changeUiStateToDisConnected()
                        Log.d(TAG, "changeUiStateToDisConnectedBitBak -> 6")
                    }
                } else if (AppPreferences.Key.INT_DIS_ACTIVE.getBoolean() && AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null
                ) {
                    try {
                        // When the activity is not resumed, this path returns without showing a
                        // dialog or changing the UI state.
                        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            Log.e("Dialog", "Activity is not RESUMED, won't create or show dialog")
                            return
                        }
                        IS_DISCONNECT_BTN_CLICKED = true
                        // Any earlier loading dialog is dismissed through the activity's helper
                        // and dropped before a new one replaces it, so two loading dialogs are
                        // never left on screen from here.
                        MainActivity.dismissDialog(adLoadingDialog)
                        adLoadingDialog = null
                        adLoadingDialog = Dialog(this)
                        val dialog = adLoadingDialog!!
                        val window = dialog.window
                        window?.setDimAmount(0.4f)
                        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        rIntDisLoadingDialogBinding = RIntDisLoadingDialogBinding.inflate(layoutInflater)

                        dialog.setContentView(rIntDisLoadingDialogBinding.rootView)
                        // The loading layout is sized to 90% of the screen width; for example, a
                        // width of 1080 px gives (1080 * 0.9).toInt() = 972 px.
                        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
                        val params = rIntDisLoadingDialogBinding.loadingLayout.layoutParams
                        params.width = width
                        rIntDisLoadingDialogBinding.loadingLayout.layoutParams = params
                        // The loading dialog cannot be cancelled by the user. It closes through
                        // dismissDialog in the delayed task below.
                        dialog.setCancelable(false)
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            dialog.show()
                        } else {
                            Log.e("Dialog", "Activity is not in RESUMED state, not showing dialog")
                        }
                        isPingToastShown = false

                        // The interstitial starts loading right after the dialog appears, so
                        // loading overlaps the countdown.
                        loadInterstitialDisconnect()
                        // A negative DIS_CONNECT_DELAY schedules no task here.
                        if (AppPreferences.Key.DIS_CONNECT_DELAY.getInt() >= 0) {
                            val mHandler = Handler(Looper.getMainLooper())
                            // the delay preference is in seconds, plus half a second
                            mHandler.postDelayed({
                                // The interstitial is shown only if the loading dialog is still
                                // showing when the task runs. For example, a delay of 3 fires
                                // after 3 * 1000 + 500 = 3500 ms.
                                if (adLoadingDialog!!.isShowing) {
                                    MainActivity.dismissDialog(adLoadingDialog)
                                    showInterstitialDisconnect()
                                }
                            }, (AppPreferences.Key.DIS_CONNECT_DELAY.getInt() * 1000 + 500).toLong())
                        }

                    } catch (e: Exception) {
                        ErrorLogger.logError(TAG, "showIntDisLoadingDialog", e, "")
                    }
                } else {
                    changeUiStateToDisConnected()
                    Log.d(TAG, "changeUiStateToDisConnectedBitBak -> 8")
                }
            } else {
                changeUiStateToDisConnected()
                Log.d(TAG, "changeUiStateToDisConnectedBitBak -> 9")
            }
        }
    }
    /**
     * Sends V2RayTestService an explicit-component intent with key 72 and empty content, then
     * saves every cached server guid. It then cancels connectDialog, marks the VPN as not running,
     * sets isAutoConnecting, clears all pending work on mainHandler, and switches the UI to
     * disconnected.
     */
    private fun stopVpnService(){
        with(activity) {
            try {
                val context = applicationContext
                try {
                    val serviceIntent = Intent()
                    serviceIntent.setComponent(ComponentName(context, V2RayTestService::class.java));
                    serviceIntent.putExtra("key", 72)
                    serviceIntent.putExtra("content", "" as Serializable)
                    // A failure to start the service is caught on its own, so the cleanup below
                    // still runs.
                    context.startService(serviceIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Guids are saved in serversCache order; an empty cache saves an empty list.
                val allGuids = getMainViewModel().serversCache.map { it.guid }
                PrefsProvider.saveGuids(allGuids.toMutableList())

                // connectDialog must be set at this point. If it is null, the exception is caught
                // below and the running flag, handler and UI are left unchanged.
                connectDialog!!.cancel()
                AppContainer.setVpnRunning(false)
                isAutoConnecting = true
                // Passing null removes every pending callback and message on mainHandler,
                // including ones not posted from this class.
                mainHandler.removeCallbacksAndMessages(null)
                changeUiStateToDisConnected()
                Log.d(TAG, "changeUiStateToDisConnectedBitBak -> 11")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
