/*
 * Runs the splash screen. onCreate sets up the layout and copies assets in the background. It also
 * records whether this app's VPN service is already running and registers the permission
 * launchers, while a SplashReceiver, registered in onStart for "perform_action", drives the later
 * steps. The receiver's consent callbacks write loadingStep, which checkStartup polls every five
 * seconds until it is 1 (load servers, then the smart splash) or -1 (a closing dialog once
 * dialogsReady is set). connectSmartServer stores the smart server as a profile, then
 * startV2RayFlow starts the tunnel and schedules checkStartup after the stored delay.
 */
package com.soldebex.bbeta2025.app.ui.splash

import com.google.android.ump.ConsentForm
import android.Manifest
import android.app.ActivityManager
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.net.VpnService
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.app.ui.smartsplash.SecondSplashActivity
import com.soldebex.bbeta2025.app.v2ray.dto.EConfigType
import com.soldebex.bbeta2025.app.v2ray.dto.ProfileItem
import com.soldebex.bbeta2025.app.v2ray.dto.ServersCache
import com.soldebex.bbeta2025.app.v2ray.dto.V2rayConfig
import com.soldebex.bbeta2025.app.v2ray.service.V2RayServiceManager
import com.soldebex.bbeta2025.app.v2ray.service.V2RayVpnService
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import com.google.android.ump.ConsentInformation
import json.JsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.soldebex.bbeta2025.app.util.ErrorLogger
import app.binding.item.UpdateCallbackHolder
import app.splash.SplashTimeoutHandler
import app.splash.fetchDataWithTimeout
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import app.prefs.AppContainer
import splashlayout.DialogLayoutBinding
import app.prefs.PrefsProvider
import app.ui.binding.ButtonPanelBinding
import app.util.AppUtils
import java.util.ArrayList
import java.util.Locale

class SplashActivity : Hilt_SplashActivity() {

    /**
     * Nullable so onDestroy can drop the views; every binding!! use must run after onCreate
     * inflated it and before onDestroy cleared it.
     */
    var binding: DialogLayoutBinding? = null
    /**
     * Created in onCreate, registered with LocalBroadcastManager in onStart and unregistered in
     * onDestroy.
     */
    private var receiver: SplashReceiver? = null

    /**
     * Set by SplashReceiver so the consent request and domain fetch run at most once per activity,
     * even if "admob-init" arrives again.
     */
    var gdprChecked = false
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Becomes true only as the last step of onCreate's layout setup; scheduleLaunch waits for it,
     * and if that setup throws it stays false and scheduleLaunch keeps re-posting itself every 200
     * ms.
     */
    private var dialogsReady = false
    /**
     * Assigned by SplashReceiver just before the consent request; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var consentInformation: ConsentInformation
    private lateinit var consentForm: ConsentForm

    // Result of the consent check, polled by checkStartup()
    var loadingStep = INITIAL_STATUS
    val viewModel: SplashViewModel by viewModels()

    val tag = "SplashActivity"

    /**
     * Cleared by connectSmartServer once a smart run starts; while false, onPause or a refused
     * permission result turns smart mode off and finishes the activity, and the receiver ignores
     * "admob-init" when SMART_ACTIVE is set.
     */
    var stayOpen = true

    /**
     * Carries scheduleLaunch's retries so onDestroy can remove them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds each retry runnable ever posted; the list only grows, and onDestroy removes each one
     * from mainHandler.
     */
    private val pendingRunnables = ArrayList<Runnable>()

    /**
     * Registered as a property initializer, before the activity is started, as the Activity Result
     * API requires; the result is ignored, so the splash goes on whether or not notifications are
     * allowed.
     */
    private val notificationLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()) { }

    /**
     * Polls every 200 ms until dialogsReady is true, then shows the non-cancelable dialog whose
     * button finishes the activity. Each attempt builds a new runnable, so pendingRunnables gains
     * one entry per retry.
     */
    private fun scheduleLaunch() {
        try {
            val runnable = Runnable { scheduleLaunch() }
            if (dialogsReady) {
                showBlockedTimezoneDialog()
            } else {
                // Check again shortly until the dialogs can be shown
                pendingRunnables.add(runnable)
                mainHandler.postDelayed(runnable, 200.toLong())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Re-posts itself every 5 s while loadingStep is still 0. Example: startV2RayFlow calls it 2 s
     * after start and consent succeeds at 4 s; the first call sees 0, the call at 7 s sees 1 and
     * starts loading. Before branching it sets foreignSmart and, if a smart session is active,
     * clears that flag and sends service action 4.
     */
    private fun checkStartup(){
        Log.d("foreignSmart", Key.FOREIGN_SMART.getBoolean().toString())
        AppContainer.setForeignSmart(true)
        if (Key.SMART_ACTIVE.getBoolean()) {
            AppContainer.setSmartActive(false)
            AppUtils.sendServiceAction(this, 4)

        }
        // 1 is written by the receiver's success callback for the consent update.
        if (loadingStep==1){
            binding!!.title.text = getString(R.string.loading)
            // Called here on the main thread, so runOnUiThread runs the block at once.
            runOnUiThread { showLoadingAndFetch(this) }
        }else if (loadingStep==-1){
            binding!!.title.text = getString(R.string.loading)
            // -1 means the consent update failed or threw; this path ends in the dialog whose only
            // button closes the activity.
            scheduleLaunch()
        }
        else
            Handler(Looper.getMainLooper()).postDelayed({ checkStartup() }, 5000.toLong())
    }

    /**
     * Shows a non-cancelable dialog, so neither back nor an outside tap skips it; its button
     * dismisses it and finishes the activity. The width is 90% of the screen, e.g. 972 px on a
     * 1080 px display.
     */
    private fun showBlockedTimezoneDialog() {
        try {
            val dialog = Dialog(this).apply {
                window?.setDimAmount(0.4f)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            val dialogBinding = ButtonPanelBinding.inflate(dialog.layoutInflater)
            val constraintLayout = dialogBinding.root
            try {
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialogBinding.actionButton.setOnClickListener {
                    dialog.dismiss()
                    finish()
                }
                val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
                dialog.setContentView(dialogBinding.root)
                // The root has layout params only after setContentView attaches it, so the width
                // is applied afterwards; earlier, the params would be null and the inner catch
                // would log the error.
                val layoutParams = constraintLayout.layoutParams
                layoutParams.width = width
                constraintLayout.layoutParams = layoutParams
                dialog.show()
            } catch (e: Exception) {
                ErrorLogger.logError(tag, "showBlockedTimezoneDialog", e, "")
            }
        } catch (e: Exception) {
            ErrorLogger.logError(tag, "showBlockedTimezoneDialog", e, "")
        }
    }

    /**
     * Same dialog shape as above, built from UpdateCallbackHolder's binding with its fields cast
     * to View: payload finishes the activity, queue dismisses the dialog and retries
     * startV2RayFlow.
     */
    private fun showPermissionDialog() {
        try {
            val dialog = Dialog(this).apply {
                window?.setDimAmount(0.4f)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            val dialogBinding = UpdateCallbackHolder.inflateDialogBinding(dialog.layoutInflater)
            val constraintLayout = dialogBinding.target as View
            try {
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                (dialogBinding.payload as View).setOnClickListener {
                    dialog.dismiss()
                    finish()
                }
                (dialogBinding.queue as View).setOnClickListener {
                    dialog.dismiss()
                    startV2RayFlow()
                }
                val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
                // The state view is the dialog's content, while target is the view that receives
                // the 90% width.
                dialog.setContentView(dialogBinding.state as View)
                val layoutParams = constraintLayout.layoutParams
                layoutParams.width = width
                constraintLayout.layoutParams = layoutParams
                dialog.show()
            } catch (e: Exception) {
                ErrorLogger.logError(tag, "showPermissionDialog", e, "")
            }
        } catch (e: Exception) {
            ErrorLogger.logError(tag, "showPermissionDialog", e, "")
        }
    }

    /**
     * With no selected server it turns smart mode off and ends in the closing dialog. Otherwise it
     * starts V2Ray, clears foreignSmart, sends service action 9991 and posts checkStartup after
     * DELAY_SMART milliseconds, e.g. 3000 gives a first check 3 s later. If any step throws, smart
     * mode is turned off and checkStartup runs at once.
     */
    private fun startV2RayFlow() {
        try {
            val serverGuid = PrefsProvider.getSelectedServer()
            if (serverGuid.isEmpty()) {
                AppContainer.setSmartActive(false)
                scheduleLaunch()
                return
            }
            V2RayServiceManager.startV2Ray(this, true)
            AppContainer.setForeignSmart(false)
            AppUtils.sendServiceAction(this, 9991)
            val delay = Key.DELAY_SMART.getInt()
            Log.d("DELAY_SMART", "delaySmart= $delay \nAppPreferences.delaySmart= ${Key.DELAY_SMART.getInt()}")
            // No follow-up check is posted once the activity is finishing.
            if (!isFinishing) {
                val delayRunnable = Runnable { checkStartup() }
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(delayRunnable, delay.toLong())
            }
        } catch (e: Exception) {
            AppContainer.setSmartActive(false)
            checkStartup()
            ErrorLogger.logError(tag, "startV2Ray", e, "")
        }
    }

    /**
     * Clears all stored servers, then imports SMART_SERVER. Text not starting with "{" goes to the
     * view model's import on the IO dispatcher. JSON mentioning inbounds, outbounds and routing
     * becomes a custom profile placed first in the smart lists, and any other JSON is skipped.
     * Either way smart mode is set, stayOpen cleared and startV2RayFlow posted 3 s later; with no
     * SMART_SERVER it moves on to SecondSplashActivity.
     */
    fun connectSmartServer() {
        PrefsProvider.removeAllServers()
        Log.d("SMART_SERVER","AppPreferences.smartServer is set = ${Key.SMART_SERVER.getString() != null}")
        val smartServer = Key.SMART_SERVER.getString()
        if (smartServer != null) {
            if (!smartServer.startsWith("{"))
                lifecycleScope.launch(Dispatchers.IO) {
                    viewModel.importSmartServer(smartServer)
                }
            else {
                // A full JSON config is stored as a custom profile
                if (smartServer.contains("inbounds") && smartServer.contains("outbounds") && smartServer.contains("routing"))
                    try {
                        val item = ProfileItem.create(EConfigType.CUSTOM)
                        val serverConfig = JsonHelper.fromJson(
                            V2rayConfig::class.java,
                            smartServer
                        ) as V2rayConfig
                        val outbound = serverConfig.getProxyOutbound()
                        // Without remarks in the config, the current epoch milliseconds become the
                        // profile's label.
                        val tag = serverConfig.remarks ?: System.currentTimeMillis().toString()
                        item.remarks = tag
                        item.server  = outbound?.getServerAddress()
                        // With no proxy outbound, toString on the null port yields the text
                        // "null".
                        item.serverPort = outbound?.getServerPort().toString()
                        item.subscriptionId = viewModel.subscriptionId
                        // saveServerConfig returns the guid under which the raw JSON is stored
                        // next.
                        val guid = PrefsProvider.saveServerConfig(item)
                        PrefsProvider.saveServerRaw(guid, smartServer)
                        // Index 0 puts the imported config ahead of any entries already in both
                        // lists.
                        viewModel.smartOperators.add(0, guid)
                        viewModel.pendingItems.add(0, ServersCache(guid, item))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
            }
            AppContainer.setSmartActive(true)
            // From here on, a pause or a denied permission ends the smart run and finishes the
            // activity.
            stayOpen = false
            Handler(Looper.getMainLooper()).postDelayed({ startV2RayFlow() }, 3000.toLong())
        }
        else {
            startActivity(Intent(this, SecondSplashActivity::class.java))
            finish()
        }
    }


    /**
     * Builds a context whose configuration uses App.languageCode as its locale and also makes it
     * the JVM default, so resources resolve in that language from onCreate on. If the context or
     * its resources are null, the original context is passed on unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        var context: Context? = newBase
        val currentLangCode = App.languageCode

        // Change the default language
        val finalLocale = Locale(currentLangCode)
        // Set the new Language as default app language
        Locale.setDefault(finalLocale)
        // Change Config
        var configuration: Configuration? = null
        if (context != null && context.resources != null) {
            configuration = context.resources.configuration
        }
        if (configuration != null) {
            configuration.setLocale(finalLocale)
            context = context!!.createConfigurationContext(configuration)
            if (context == null) context = newBase
        }
        super.attachBaseContext(context)
    }

    /**
     * Launchers are registered here, before the activity is started, and dialogsReady is set last,
     * so scheduleLaunch shows nothing until the layout is in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // copy assets
        try {
            val externalPath = getExternalFilesDir("assets")
            // getExternalFilesDir returns null when external storage is unavailable; the
            // app-private "assets" directory from getDir is used instead.
            val assetsPath = externalPath?.absolutePath ?: getDir("assets", Context.MODE_PRIVATE).absolutePath
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel.copyAssets(assetsPath)
            }
        } catch (e: Exception) {
            ErrorLogger.logError(tag, "copyAssets", e, "")
        }

        // Check whether the VPN service of this app is already running
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // limited stays true unless a running service is V2RayVpnService in this very package; on
        // newer Android getRunningServices reports only the caller's own services, which is all
        // this check needs.
        var limited = true
        for (service in am.getRunningServices(Integer.MAX_VALUE))
            if (V2RayVpnService::class.java.name.equals(service.service.className, ignoreCase = true)
                && service.service.packageName.equals(packageName, ignoreCase = false))
                limited = false
        AppContainer.setLimited(limited)

        receiver = SplashReceiver(this)
        // Asked only on Android 13+, when not yet granted and no rationale is due.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.logError(tag, "askNotificationPermission", e, "")
            }
        }
        // Counts granted entries: exactly two grants start V2Ray, e.g. two requested permissions
        // both allowed. Any other count finishes the activity if a smart run is in progress,
        // resetting stayOpen so it happens once.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()
        ) { results ->
            var granted = 0
            for (result in results) {
                if (result.value) {
                    granted += 1
                }
            }
            if (granted == 2){ startV2RayFlow()}
            else
            {
                if (!stayOpen) {
                    AppContainer.setSmartActive(false)
                    stayOpen = true
                    finish()

                }}

        }
        // A "limited" extra of "true" sends service action 4 and forces the limited flag,
        // overriding the service check above.
        if (intent.extras?.getString("limited")=="true"){
            AppUtils.sendServiceAction(this, 4)
            AppContainer.setLimited(true)
        }
        try {
            binding = DialogLayoutBinding.inflate(layoutInflater)
            // foreignSmart is true only while the layout is being set up; the end of this block
            // sets it back to false.
            AppContainer.setForeignSmart(true)

            // Android 11+ hides the bars through the insets controller; older versions use the
            // no-title feature and the fullscreen flag, and requestWindowFeature must precede
            // setContentView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.decorView.windowInsetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                @Suppress("DEPRECATION")
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            setContentView(binding!!.root)

            // API 26 gets -1 (unspecified orientation) and every other level gets 1 (portrait);
            // the try keeps a rejected orientation request from stopping onCreate.
            var versionCode = Build.VERSION.SDK_INT
            if (versionCode == Build.VERSION_CODES.O) {
                versionCode = -1
            } else if (versionCode >= Build.VERSION_CODES.O) {
                versionCode = 1
            } else versionCode = 1
            try {
                requestedOrientation = versionCode
            } catch (e: Exception) {
                ErrorLogger.logError(tag, "OnCreate", e, "requestedOrientation")
            }

            binding!!.version.text = getString(R.string.version) + " 3.0"
            binding!!.logo.setImageResource(R.drawable.logo_db)
            binding!!.title.text = getString(R.string.connecting)
            AppContainer.setForeignSmart(false)
            // Set last; if any earlier step throws, it stays false.
            dialogsReady = true

        } catch (e: Exception) {
            ErrorLogger.logError(tag, "onCreate", e, "")
        }
    }

    /**
     * Drops the binding, removes every retry and other pending message on mainHandler, and
     * unregisters the receiver.
     */
    override fun onDestroy() {
        binding = null
        for (r in pendingRunnables) {
            mainHandler.removeCallbacks(r)
        }
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        receiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
    }

    /**
     * During a smart run (stayOpen false), leaving the screen ends smart mode and finishes the
     * activity; stayOpen is reset so this happens once.
     */
    override fun onPause() {
        super.onPause()
        if (!stayOpen) {
            AppContainer.setSmartActive(false)
            stayOpen = true
            finish()
        }
    }

    /**
     * Registered on every start, in place of the earlier registration, and unregistered in onDestroy.
     */
    override fun onStart() {
        super.onStart()
        receiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            LocalBroadcastManager.getInstance(this).registerReceiver(it, IntentFilter("perform_action"))
        }

    }

    /** Set when the device's time zone is one the settings block. */
    var blockedTimezoneFound = false

    /**
     * Registered at construction; RESULT_OK means the user allowed the VPN, so the smart server is
     * connected, otherwise the main screen opens.
     */
    private val vpnPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) connectSmartServer() else goToMainScreen()
    }

    /**
     * The isFinishing check also stops a second call from opening MainActivity twice.
     */
    fun goToMainScreen() {
        // While the app-open ad shows, its dismissal opens the main screen.
        if (isFinishing || (application as? App)?.appOpenManager?.isShowingAd == true) return
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    /** A smart run needs the VPN permission: the system asks for it first. */
    fun requestVpnPermission() {
        // prepare returns null when the VPN permission is already held, so connectSmartServer then
        // runs directly.
        VpnService.prepare(this)?.let { vpnPermissionLauncher.launch(it) } ?: connectSmartServer()
    }

    /** Starts loading the app-open ad; once loaded, "open-app-loaded" shows it. */
    fun loadAds() {
        (application as? App)?.appOpenManager?.loadAd()
    }

    /** The app-open ad first where one may show, then the main screen. */
    fun showAdThenMain() {
        // The ad is tried only with a manager present, ads switched on, not the first launch and
        // app-open ads active; goToMainScreen is passed to loadAd as its callback, and in every
        // other case runs at once.
        val manager = (application as? App)?.appOpenManager
        if (manager != null && Key.SHOW_ADMOB_ADS.getBoolean() && !Key.IS_FIRST_TIME_LAUNCH.getBoolean() &&
            Key.APP_OPEN_ACTIVE.getBoolean()
        ) manager.loadAd { goToMainScreen() } else goToMainScreen()
    }

    companion object {
        /**
         * loadingStep's value until the consent callbacks answer; checkStartup keeps polling while
         * it holds.
         */
        const val INITIAL_STATUS = 0

        /** After the account check: fetch the settings, then go where they lead. */
        fun navigateNext(activity: SplashActivity) {
            // Launched in lifecycleScope, so the fetch is cancelled if the activity is destroyed
            // first.
            activity.lifecycleScope.launch { fetchDataWithTimeout(activity) }
        }

        fun showLoadingAndFetch(activity: SplashActivity) {
            activity.binding!!.title.text = activity.getString(R.string.loading)
            activity.lifecycleScope.launch {
                // The smart splash starts only after loadServers returns, and this activity
                // finishes behind it.
                activity.viewModel.loadServers()
                // The smart servers are in place: the smart splash goes on with them.
                activity.startActivity(Intent(activity, SecondSplashActivity::class.java))
                activity.finish()
            }
        }

        /**
         * Shows the account-check text and, if the active network has a cellular, Wi-Fi or VPN
         * transport, runs SplashTimeoutHandler in lifecycleScope; with no network or none of those
         * transports it only shows the no-internet toast.
         */
        fun launchMainActivity(activity: SplashActivity) {
            activity.binding!!.title.text = activity.getString(R.string.checkingaccount)
            try {
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivityManager.activeNetwork
                val connected = if (network != null) {
                    try {
                        // A network that has just gone gives null capabilities; the !! throw lands
                        // in the catch and counts as offline.
                        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)!!
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) or
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) or
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    } catch (e: Exception) { false }
                } else false
                if (!connected) {
                    Toast.makeText(activity, activity.getString(R.string.nointernet), Toast.LENGTH_LONG).show()
                } else {
                    activity.lifecycleScope.launch { SplashTimeoutHandler(activity).run() }
                }
            } catch (e: Exception) {
                ErrorLogger.logError(activity.tag, "launchMainActivity", e, "")
            }
        }

        fun openExternalLink(activity: SplashActivity, url: String) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                if (url.startsWith("https://instagram.com")) {
                    intent.setPackage("com.instagram.android")
                } else if (url.startsWith("http") || url.startsWith("googlechrome")) {
                    intent.setPackage("com.android.chrome")
                } else if (url.startsWith("market")) {
                    intent.setPackage("com.android.vending")
                }

                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // The preferred app is missing, let the system choose
                    try {
                        intent.setPackage(null)
                        activity.startActivity(intent)
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
