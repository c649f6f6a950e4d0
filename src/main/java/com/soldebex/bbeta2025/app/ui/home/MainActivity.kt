/*
 * Drives the main screen's connect flow through four flags: isOnConnectingState, isConnectedUi,
 * awaitingTunnel and awaitingScreen. A tap leads to changeUiStateToConnecting and the VPN
 * permission, then either to the connecting screen or to a tunnel start whose outcome returns
 * through connectionReceiver. Broadcasts and EventBus events arrive outside the screen's own call
 * path. The receiver resolves them into changeUiStateToConnected or changeUiStateToDisConnected,
 * which keep the saved flag, AppContainer, the view model and the timer service in step. Menu
 * items, dialogs and ads are handled by MainClickListener and the other listener classes, which
 * call back into the public methods here.
 */
package com.soldebex.bbeta2025.app.ui.home

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.autoconnect.AutoServerDialogHandler
import app.autoconnect.AutoServerDisplay
import app.autoconnect.DialogButtonClickListener
import app.autoconnect.InputConfirmClickListener
import app.autoconnect.MainAdCallback
import app.autoconnect.MainClickListener
import app.autoconnect.MainUiCallback
import app.autoconnect.OptionClickListener
import app.autoconnect.fetchServersWithTimeout
import app.ads.ActionClickListener
import app.ads.RewardedLoadCallback
import app.binding.DialogLayoutBinding
import app.binding.item.UpdateCallbackHolder
import app.bindings.SelectionLayoutBinding
import app.prefs.AppContainer
import app.server.CustomServer
import app.ui.binding.ButtonPanelBinding
import app.ui.binding.MainScreenBinding
import app.util.AppUtils
import app.vpn.AutoConnectEvent
import app.vpn.AutoDialogEvent
import app.vpn.EventBus
import app.vpn.ServerLocation
import app.vpn.ServerSelection
import app.vpn.VpnStoppedEvent
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.dto.LocationModel
import com.soldebex.bbeta2025.app.services.ConnectionTimerService
import com.soldebex.bbeta2025.app.ui.ConnectingActivity
import com.soldebex.bbeta2025.app.ui.about.AboutActivity
import com.soldebex.bbeta2025.app.ui.connected.ConnectedActivity
import com.soldebex.bbeta2025.app.util.AdMobUtils
import com.soldebex.bbeta2025.app.v2ray.service.V2RayServiceManager
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import databinding.RIntDisLoadingDialogBinding
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import viewbinding.UpdateDialogBinding

/**
 * The main screen: the chosen location, the connect button and the menu. It follows the connection
 * through the app's broadcasts (connect, connected, stop and disconnect, the timer) and the server
 * choices that arrive on EventBus.
 */
class MainActivity : Hilt_MainActivity(), OnUserEarnedRewardListener {

    val TAG = "MainActivity"
    private val viewModel: MainViewModel by viewModels()

    /**
     * Lets the listener classes, which hold only the activity, reach the view model.
     */
    fun getMainViewModel() = viewModel

    /**
     * Nulled in onDestroy; every use goes through a null-safe call, so late callbacks after that
     * point do nothing.
     */
    var mainBinding: MainScreenBinding? = null
    var autoConnectDialogBinding: AutoConnectDialogBinding? = null
    var connectDialog: Dialog? = null
    var secondaryDialog: Dialog? = null
    lateinit var showDisconnectDialog: Dialog
    var updateDialog: Dialog? = null
    var updateBinding: UpdateDialogBinding? = null
    var adLoadingDialog: Dialog? = null
    lateinit var rIntDisLoadingDialogBinding: RIntDisLoadingDialogBinding
    var viewBindingHolder: RIntDisLoadingDialogBinding? = null
    /**
     * Fades from full to 30% opacity in 600 ms and back, so one pulse takes 1.2 s; it repeats
     * until stopConnectingAnimation cancels it.
     */
    val connectingAnimation: Animation = AlphaAnimation(1f, 0.3f).apply {
        duration = 600
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    }
    val mainHandler = Handler(Looper.getMainLooper())

    var isSmartConnectBtnClicked = false
    var isBtnVpnConnectClicked = false
    var handleDismissedSMDFlag = false
    var isConnectedUi = false
    var isOnConnectingState = false
    /**
     * Reset to 0 whenever auto-connect starts.
     */
    var pendingTick = 0
    /**
     * Any assignment, even of the same location, clears chosenServer, so a server picked inside
     * the old location never outlives the change.
     */
    var selectedLocation: LocationModel? = null
        set(value) { field = value; chosenServer = null }
    var autoLocation: LocationModel? = null
    var selectedLocationDraft: LocationModel? = null
    var selectedServerIndex = 0
    var chosenServer: CustomServer? = null
    val pendingList = mutableListOf<String>()
    var isIranianRewardMode = false
    var IS_DISCONNECT_BTN_CLICKED = false
    var isPingToastShown = false
    /**
     * Setting true cancels the running server fetch and zeroes pendingTick; setting false leaves
     * both as they are.
     */
    var isAutoConnecting = false
        set(value) { field = value; if (value) { autoFetch?.cancel(); pendingTick = 0 } }
    /**
     * Launched in lifecycleScope, so it is also cancelled when the activity is destroyed.
     */
    private var autoFetch: Job? = null
    var rewardedInterstitialAd: RewardedInterstitialAd? = null
    /**
     * Null until a load succeeds, and null again after a failed load.
     */
    var interstitialDisconnect: InterstitialAd? = null

    /** What the last reward ad gave, shown when the reward dialog closes. */
    private var rewardEarned = ""
    private var busSubscription: Disposable? = null

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity starts. Any result other than RESULT_OK, such as the user declining,
     * resets the screen to disconnected.
     */
    private val vpnPermission = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) startConnecting() else changeUiStateToDisConnected()
    }

    /** The app's own broadcasts about the connection. */
    private val connectionReceiver = object : BroadcastReceiver() {
        // Runs on the main thread, because the receiver is registered without a handler.
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_CONNECT -> {
                    // Set before the start, so that the tunnel's 31 answer is taken as the
                    // connection itself.
                    awaitingTunnel = true
                    V2RayServiceManager.startV2Ray(this@MainActivity, false)
                }
                ACTION_CONNECTED -> changeUiStateToConnected()
                ACTION_STOP -> changeUiStateToDisConnected()
                ConnectionTimerService.TIMER_UPDATED -> mainBinding?.mainBD?.payload?.let {
                    // A missing extra reads as 0; for example, 3725 seconds passes 1, 2 and 5 to
                    // R.string.timer.
                    val seconds = intent.getIntExtra(ConnectionTimerService.TIME_EXTRA, 0)
                    (it as TextView).text = getString(R.string.timer, seconds / 3600, seconds / 60 % 60, seconds % 60)
                }
                V2RayServiceManager.ACTION_ACTIVITY -> when (intent.getIntExtra("key", 0)) {
                    // Answer 31 is resolved in order: a connect broadcast that is waiting
                    // completes the connection, then a pending connecting screen opens. Only when
                    // nothing waits and the UI is not connected is service action 4 sent.
                    31 -> if (awaitingTunnel) {
                        awaitingTunnel = false
                        changeUiStateToConnected()
                    } else if (awaitingScreen) {
                        awaitingScreen = false
                        openConnectingScreen()
                    } else if (!isConnectedUi) AppUtils.sendServiceAction(this@MainActivity, 4)
                    // Answer 32 is ignored unless a connection is in progress, so a late 32 cannot
                    // reset a connected screen.
                    32 -> if (awaitingTunnel || isOnConnectingState) {
                        awaitingTunnel = false
                        awaitingScreen = false
                        Toast.makeText(this@MainActivity, getString(R.string.connectionFailed), Toast.LENGTH_LONG).show()
                        changeUiStateToDisConnected()
                    }
                    // The "content" extra is required; a broadcast without it throws
                    // NullPointerException here.
                    71 -> AutoServerDisplay(this@MainActivity).connect(intent.getStringExtra("content")!!)
                }
            }
        }
    }

    /** Set when a connect broadcast started the tunnel: its start is the connection. */
    private var awaitingTunnel = false

    /** Set while the tunnel the connecting screen measures through comes up. */
    private var awaitingScreen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = MainScreenBinding.inflate(layoutInflater)
        mainBinding = binding
        setContentView(binding.rootView)
        binding.disLoadingDialog.backButton.visibility = View.GONE
        // The number given to each MainClickListener selects which action that view's click
        // performs.
        binding.layoutPoloLimit.setOnClickListener(MainClickListener(this, 0))
        binding.animationbtnpage.setOnClickListener(MainClickListener(this, 1))
        binding.flsBtnpw.setOnClickListener(MainClickListener(this, 2))
        binding.icoLot.setOnClickListener(MainClickListener(this, 3))
        binding.icoActivated.setOnClickListener(MainClickListener(this, 5))
        findViewById<View>(R.id.menuShare).setOnClickListener(MainClickListener(this, 6))
        findViewById<View>(R.id.menuFaq).setOnClickListener(MainClickListener(this, 7))
        findViewById<View>(R.id.menuPrivacy).setOnClickListener(MainClickListener(this, 8))
        findViewById<View>(R.id.menuAbout).setOnClickListener(MainClickListener(this, 9))
        findViewById<View>(R.id.imgAbout).setOnClickListener(MainClickListener(this, 10))
        findViewById<View>(R.id.menuSupport).setOnClickListener(MainClickListener(this, 14))
        findViewById<View>(R.id.menuReward).setOnClickListener { showRewardDialog() }

        // Reaching the main screen completes a launch.
        Key.APP_LAUNCH_COUNT.setInt(Key.APP_LAUNCH_COUNT.getInt() + 1)
        Key.IS_FIRST_TIME_LAUNCH.setBoolean(false)

        // Malformed JSON is swallowed by runCatching, and the screen then starts with no location;
        // the server index is restored only together with a location.
        Key.SELECTED_LOCATION.getString()?.let { json ->
            runCatching { AppContainer.gson.fromJson(json, LocationModel::class.java) }.getOrNull()?.let { location ->
                selectedLocation = location
                selectedServerIndex = Key.SELECTED_LOCATION_SERVER_INDEX.getInt()
                binding.tvForMain1.text = location.name
            }
        }
        // After recreation this only redraws the connected state; the timer service and
        // ConnectedActivity are not started again.
        if (viewModel.isRunning.value && Key.IS_UI_ON_CONNECTED_STATE.getBoolean()) showConnected()
        // A smart ad shows only through the smart tunnel or to a foreign smart user; else it would block the buttons.
        if (!viewModel.isRunning.value && !(Key.FOREIGN_SMART.getBoolean() && !Key.IS_IRANIAN_USER.getBoolean()))
            AdMobUtils.setSmartAd(null)

        // Lists the five actions connectionReceiver handles; an action missing here never reaches
        // its when branch.
        val filter = IntentFilter().apply {
            listOf(ACTION_CONNECT, ACTION_CONNECTED, ACTION_STOP, ConnectionTimerService.TIMER_UPDATED,
                V2RayServiceManager.ACTION_ACTIVITY).forEach { addAction(it) }
        }
        // Exported: some of the app's senders name no package, and such broadcasts reach only
        // exported receivers.
        ContextCompat.registerReceiver(this, connectionReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
        // Subscribed after the receiver is registered, so both input paths are live before the
        // startup click below runs.
        subscribeBus()
        // Runs the same action as a tap on icoActivated (id 5) once at startup.
        MainClickListener(this, 5).onClick(null)
    }

    override fun onDestroy() {
        // The bus is disposed and the receiver unregistered first, so no new work is queued.
        // Clearing the handler then drops any posted bus callbacks before the binding is nulled.
        busSubscription?.dispose()
        unregisterReceiver(connectionReceiver)
        mainHandler.removeCallbacksAndMessages(null)
        mainBinding = null
        super.onDestroy()
    }

    /** Server choices, auto-connect requests and the tunnel stopping, handled on the main thread. */
    private fun subscribeBus() {
        // The subscriber can run on whatever thread the subject emits on, so it only maps the
        // event type to a mode number, 0 to 5, and posts the handling to the main thread.
        busSubscription = EventBus.subject.subscribe { event ->
            val mode = when (event) {
                is ServerSelection -> 0
                is ServerLocation -> 1
                is VpnStoppedEvent -> 2
                is AutoDialogEvent -> 3
                is AutoConnectEvent -> 4
                else -> 5
            }
            mainHandler.post {
                // Events that arrive while the activity is finishing are dropped.
                if (isFinishing) return@post
                // An AutoConnectEvent first resets the screen to disconnected, unless it is
                // showing as connected.
                if (mode == 4 && !isConnectedUi) changeUiStateToDisConnected()
                MainUiCallback(this, mode).invoke(event)
            }
        }
    }

    fun changeUiStateToConnecting() {
        // Repeated taps or broadcasts do nothing while a connection is starting or up.
        if (isOnConnectingState || isConnectedUi) return
        isOnConnectingState = true
        mainBinding?.tvForMain2?.text = getString(R.string.connecting)
        mainBinding?.flsBtnpw?.startAnimation(connectingAnimation)
        // prepare returns null once the user has already granted VPN consent; otherwise its intent
        // opens the system prompt through vpnPermission.
        val permission = VpnService.prepare(this)
        if (permission != null) vpnPermission.launch(permission) else startConnecting()
    }

    /**
     * Ads through the tunnel need it up first: the connecting screen opens once it is (answer 31); otherwise the
     * connecting screen asks for it (connect broadcast).
     */
    private fun startConnecting() {
        // Without ads through the tunnel, the connecting screen opens at once and starts the
        // tunnel itself.
        if (!Key.LOAD_ADS_BY_VPN.getBoolean()) return openConnectingScreen()
        // Set before the start, so the coming 31 opens the connecting screen instead of completing
        // the connection.
        awaitingScreen = true
        V2RayServiceManager.startV2Ray(this, false)
    }

    private fun openConnectingScreen() {
        // Passes an empty "Config" when no location name is saved.
        startActivity(Intent(this, ConnectingActivity::class.java).putExtra("Config", Key.LOCATION_NAME.getString().orEmpty()))
    }

    fun changeUiStateToConnected() {
        // Stops a second connected signal from starting another timer service or
        // ConnectedActivity.
        if (isConnectedUi) return
        showConnected()
        startService(Intent(this, ConnectionTimerService::class.java))
        // Name falls back from the chosen server to the location to the saved name; the flag has
        // no saved fallback and may be null.
        val name = chosenServer?.name ?: selectedLocation?.name ?: Key.LOCATION_NAME.getString()
        val flag = chosenServer?.flagUrl ?: selectedLocation?.flagUrl
        startActivity(Intent(this, ConnectedActivity::class.java).putExtra("name", name).putExtra("flag", flag))
    }

    /**
     * Shared by the restore in onCreate and by changeUiStateToConnected, so it touches only flags,
     * saved state and labels.
     */
    private fun showConnected() {
        isOnConnectingState = false
        isConnectedUi = true
        stopConnectingAnimation()
        Key.IS_UI_ON_CONNECTED_STATE.setBoolean(true)
        AppContainer.setVpnRunning(true)
        viewModel.isConnected.value = true
        mainBinding?.tvForMain2?.text = getString(R.string.connection_established_v2ray)
    }

    /**
     * Has no guard and may run many times. Each call clears every connect flag, stops the timer
     * service and zeroes the saved timer. Service action 4 goes out only while the view model
     * reports the tunnel running.
     */
    fun changeUiStateToDisConnected() {
        isOnConnectingState = false
        isConnectedUi = false
        awaitingTunnel = false
        awaitingScreen = false
        stopConnectingAnimation()
        Key.IS_UI_ON_CONNECTED_STATE.setBoolean(false)
        AppContainer.setVpnRunning(false)
        viewModel.isConnected.value = false
        stopService(Intent(this, ConnectionTimerService::class.java))
        Key.CONNECTION_TIMER.setInt(0)
        mainBinding?.tvForMain2?.text = getString(R.string.disconnected)
        if (viewModel.isRunning.value) AppUtils.sendServiceAction(this, 4)
    }

    /**
     * Only resets the screen; the tunnel is stopped only through the service action in
     * changeUiStateToDisConnected.
     */
    fun disConnectV2ray() = changeUiStateToDisConnected()

    fun stopConnectingAnimation() {
        connectingAnimation.cancel()
        mainBinding?.flsBtnpw?.clearAnimation()
    }

    /**
     * Imports one share link, or several one a line, and selects the first; throws when none can be read. Text
     * with no link imports nothing and keeps the server selected.
     */
    fun passServerData(data: String) {
        // Blank text does nothing; otherwise, when applyServerConfig returns false, check throws
        // IllegalStateException with the message "no server in " followed by the text.
        if (data.isNotBlank()) check(viewModel.applyServerConfig(data)) { "no server in $data" }
    }

    fun showAutoConnectDialog() {
        // Marked in progress before the dialog shows; the dialog is built once and reused on later
        // calls.
        AppContainer.setInProgress(true)
        val dialog = connectDialog ?: Dialog(this).also { dialog ->
            val binding = AutoConnectDialogBinding.inflate(dialog.layoutInflater)
            autoConnectDialogBinding = binding
            binding.stopButton.setOnClickListener(MainClickListener(this, 13))
            dialog.setContentView(binding.root)
            dialog.setCancelable(false)
            connectDialog = dialog
        }
        // Reset on each show, so a reused dialog does not keep an earlier run's step text.
        autoConnectDialogBinding?.loadingText?.setText(R.string.auto_step_1)
        dialog.show()
    }

    /** Fetches the server list afresh: serversCache then holds its servers, among them the ones the delay test measures. */
    fun fetchAutoServers() {
        // Cleared first, so servers from a previous fetch do not mix with the new ones.
        viewModel.serversCache.clear()
        // The job is kept in autoFetch, so setting isAutoConnecting to true cancels it.
        autoFetch = lifecycleScope.launch { AutoServerDialogHandler(this@MainActivity).handle() }
    }

    fun fetchAutoServersWithoutTest() {
        autoFetch = lifecycleScope.launch { fetchServersWithTimeout() }
    }

    /** The randomly picked location holds no server: look through the whole list instead. */
    fun fetchServersIfEmpty() = fetchAutoServers()

    private fun messageDialog(message: Int, onAction: ((Dialog) -> View.OnClickListener)?): Dialog {
        val dialog = Dialog(this)
        // The transparent window background lets the layout's own shape show at the edges.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val binding = DialogLayoutBinding.inflate(dialog.layoutInflater)
        binding.messageText.setText(message)
        binding.dismissButton.setOnClickListener { dialog.dismiss() }
        // With no action, only the dismiss button remains; the factory receives the dialog so its
        // listener can close it.
        if (onAction == null) binding.cancelButton.visibility = View.GONE
        else binding.cancelButton.setOnClickListener(onAction(dialog))
        dialog.setContentView(binding.root)
        dialog.show()
        return dialog
    }

    fun showDisconnectDialog() {
        // The dismiss listener set by messageDialog is replaced just below. showDisconnectDialog
        // is lateinit, so reading it before the first call throws.
        showDisconnectDialog = messageDialog(R.string.dialog_disconnect) { MainClickListener(this, 12) }
        showDisconnectDialog.findViewById<View>(R.id.dismissButton).setOnClickListener(MainClickListener(this, 11))
    }

    fun showCancelConnectionDialog() {
        // The listener receives the dialog so it can dismiss it after acting.
        messageDialog(R.string.cancel_connecting) { dialog -> DialogButtonClickListener(dialog, this, 3) }
    }

    fun showDisconnectFirstDialog() {
        messageDialog(R.string.disconnect_first, null)
    }

    /** A forced update leaves no way around it: its button opens the store and closes the app. */
    fun onUpdateAvailable() {
        // Checking isFinishing and isDestroyed keeps the dialog from being attached to a window
        // that is already gone.
        if (!Key.FORCE_UPDATE.getBoolean() || isFinishing || isDestroyed) return
        val dialog = Dialog(this)
        val binding = ButtonPanelBinding.inflateAlternate(dialog.layoutInflater)
        binding.actionButton.setOnClickListener(DialogButtonClickListener(dialog, this, 1))
        // Not cancelable, so back presses and outside taps leave it open.
        dialog.setCancelable(false)
        dialog.setContentView(binding.root)
        dialog.show()
    }

    fun handlePrimaryMenuClick() {
        // Set before the About screen opens, so code that runs on return can see the tap.
        isBtnVpnConnectClicked = true
        startActivity(Intent(this, AboutActivity::class.java))
    }

    /** The support message: a preset subject or a text of one's own, sent by mail. */
    fun handleSecondaryMenuClick() {
        val dialog = Dialog(this)
        val binding = SelectionLayoutBinding.inflate(dialog.layoutInflater)
        // Shared references: the option listeners write the chosen text and the free-text flag,
        // and the send listener reads those same values.
        val freeText = Ref.BooleanRef()
        val text = Ref.ObjectRef<String>().apply { element = "" }
        binding.networkOption.setOnClickListener(OptionClickListener(freeText, binding, text, this, 0))
        binding.paymentOption.setOnClickListener(OptionClickListener(freeText, binding, text, this, 1))
        binding.otherOption.setOnClickListener(OptionClickListener(freeText, binding, text, this, 2))
        binding.customOption.setOnClickListener(ActionClickListener(1, freeText, binding))
        binding.sendButton.setOnClickListener(InputConfirmClickListener(freeText, binding, text, this, dialog))
        dialog.setContentView(binding.root)
        dialog.show()
    }

    fun sendSupportEmail(text: String) {
        // An unset address gives a bare "mailto:" URI with no recipient.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (Key.EMAIL_ADDRESS.getString() ?: "")))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support))
            .putExtra(Intent.EXTRA_TEXT, text)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, getString(R.string.operation_failed), Toast.LENGTH_LONG).show()
        }
    }

    /** The reward offer: its button asks for a rating first (reward mode). */
    fun showRewardDialog() {
        val dialog = Dialog(this)
        // A new dialog is built on each call; the reward button pulses with the shared connecting
        // animation.
        val binding = app.dialogs.DialogLayoutBinding.inflate(dialog.layoutInflater)
        binding.rewardButton.startAnimation(connectingAnimation)
        // Until a reward is earned, the layout's default text stays.
        if (rewardEarned.isNotEmpty()) binding.rewardText.text = getString(R.string.rewardVpn, rewardEarned)
        binding.rewardButton.setOnClickListener(DialogButtonClickListener(this, dialog))
        binding.closeButton.setOnClickListener(OptionClickListener(dialog, binding, this, rewardEarned))
        dialog.setContentView(binding.root)
        dialog.show()
    }

    /** Rate the app in the store; in reward mode the reward ad follows. */
    fun showRateUsDialog() {
        val dialog = Dialog(this)
        val binding = UpdateCallbackHolder.inflateItemBinding(dialog.layoutInflater)
        (binding.payload as View).setOnClickListener { dialog.dismiss() }
        (binding.queue as View).setOnClickListener {
            dialog.dismiss()
            openStore()
            if (isIranianRewardMode) loadRewardAd()
        }
        dialog.setContentView(binding.state as View)
        dialog.show()
    }

    private fun openStore() {
        // A null or empty saved link falls back to this app's store page, built from packageName.
        val link = Key.GOOGLE_PLAY_LINK.getString().takeUnless { it.isNullOrEmpty() }
            ?: "https://play.google.com/store/apps/details?id=$packageName"
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, getString(R.string.operation_failed), Toast.LENGTH_LONG).show()
        }
    }

    /** The reward ad loads while its dialog shows; RewardedLoadCallback shows it. */
    private fun loadRewardAd() {
        val unit = Key.REWARD_AD_UNIT.getString()
        // Returns silently when reward ads are inactive or no unit is saved.
        if (!Key.REW_ACTIVE.getBoolean() || unit == null) return
        val dialog = Dialog(this)
        val binding = RIntDisLoadingDialogBinding.inflate(dialog.layoutInflater)
        viewBindingHolder = binding
        dialog.setContentView(binding.rootView)
        dialog.setCancelable(false)
        // The non-cancelable loading dialog is kept in secondaryDialog and stays open while the ad
        // loads.
        secondaryDialog = dialog
        dialog.show()
        RewardedInterstitialAd.load(this, unit, AdManagerAdRequest.Builder().build(), RewardedLoadCallback(this, 1))
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // Amount and type are joined by a space, so an amount of 10 with type "coins" gives "10
        // coins".
        rewardEarned = "${rewardItem.amount} ${rewardItem.type}"
        // Leaving reward mode means a later rating does not load another reward ad.
        isIranianRewardMode = false
        showRewardDialog()
    }

    fun loadInterstitialDisconnect() {
        // With no unit saved, nothing loads, and showInterstitialDisconnect disconnects directly.
        val unit = Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() ?: return
        InterstitialAd.load(this, unit, AdManagerAdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                // MainAdCallback is attached before the ad is stored, so any shown ad already has
                // its callback.
                ad.fullScreenContentCallback = MainAdCallback(this@MainActivity, 0)
                interstitialDisconnect = ad
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Clearing the field makes the next disconnect skip the ad.
                interstitialDisconnect = null
            }
        })
    }

    /** Shows the disconnect interstitial, which disconnects once gone; without one, disconnects now. */
    fun showInterstitialDisconnect() {
        val ad = interstitialDisconnect
        if (ad != null) ad.show(this) else {
            // The disconnect-button flag is cleared here only on the no-ad path.
            IS_DISCONNECT_BTN_CLICKED = false
            changeUiStateToDisConnected()
        }
    }

    companion object {
        /**
         * connectionReceiver listens for these exact strings from other senders in the app;
         * changing one without changing its sender cuts that path.
         */
        private const val ACTION_CONNECT = "hoopvpnconnectV2rayBroadCastIntentFilter"
        private const val ACTION_CONNECTED = "hoopvpnchangeUiStateToConnectedBroadCastIntentFilter"
        private const val ACTION_STOP = "hoopvpnStopV2rayServiceAndDisconnectIntentFilter"

        /** A newer version than this one (3.0) is out. */
        fun shouldShowUpdateDialog() = 3.0f < AppContainer.latestVersion()

        fun dismissDialog(dialog: Dialog?) {
            // A dialog that is not showing, or whose window is already detached, is left alone;
            // dismissing a detached window throws.
            if (dialog != null && dialog.isShowing && dialog.window?.decorView?.isAttachedToWindow == true) dialog.dismiss()
        }
    }
}
