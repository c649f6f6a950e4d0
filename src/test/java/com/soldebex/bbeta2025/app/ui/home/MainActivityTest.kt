/*
 * Drives MainActivity as the app creates it, from choosing a location to a running tunnel and
 * back, along with its auto connect, update, menu, reward and ad paths. Backend answers the app's
 * requests, and a loopback ServerSocket is the one reachable server. V2RayVpnService and
 * V2RayTestService are started by hand from the intents MainActivity recorded. Every main screen
 * built goes into screens. @After destroys those screens and resets StandInAds.fill and
 * V2RayServiceManager, which are app-wide.
 */
package com.soldebex.bbeta2025.app.ui.home

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.autoconnect.decryptServerList
import app.autoconnect.fetchServersWithTimeout
import app.prefs.PrefsProvider
import app.vpn.EventBus
import app.vpn.ServerLocation
import backend.Backend
import com.google.android.gms.ads.StandInAds
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.app.dto.LocationModel
import com.soldebex.bbeta2025.app.dto.ServerModel
import com.soldebex.bbeta2025.app.services.ConnectionTimerService
import com.soldebex.bbeta2025.app.ui.ConnectingActivity
import com.soldebex.bbeta2025.app.ui.about.AboutActivity
import com.soldebex.bbeta2025.app.ui.connected.ConnectedActivity
import com.soldebex.bbeta2025.app.ui.faq.FAQActivity
import com.soldebex.bbeta2025.app.ui.servers.ServerActivity
import com.soldebex.bbeta2025.app.v2ray.service.ShadowTunBuilder
import com.soldebex.bbeta2025.app.v2ray.service.V2RayServiceManager
import com.soldebex.bbeta2025.app.v2ray.service.V2RayTestService
import com.soldebex.bbeta2025.app.v2ray.service.V2RayVpnService
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import com.soldebex.bbeta2025.startBackend
import com.soldebex.bbeta2025.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import kotlinx.coroutines.launch
import java.net.InetAddress
import java.net.ServerSocket

/** The main screen's jobs, through MainActivity as the app creates it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunBuilder::class])
class MainActivityTest {
    private val app = App.get()
    /**
     * Bound to a free loopback port. The location's only server links to this port, so connection
     * checks to it find a listener until stop closes it.
     */
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val location = LocationModel("Local", "https://mirror.example/flags/de.png", "lo",
        listOf(ServerModel("Local 1", "1", 1, 0, "127.0.0.1", "vless://id@127.0.0.1:${server.localPort}?type=tcp#Local%201")))

    @Before
    fun start() {
        Backend.start()
        // The VPN permission was granted earlier.
        ShadowVpnService.setPrepareResult(null)
    }

    @After
    fun stop() {
        // Closed main screens leave the app-wide event bus, as in the app.
        screens.forEach { it.pause().stop().destroy() }
        StandInAds.fill = 0
        // The running flag is app-wide and would otherwise carry into the next test.
        V2RayServiceManager.setRunning(false)
        server.close()
    }

    private val screens = mutableListOf<ActivityController<MainActivity>>()

    /**
     * Registers each controller in screens so that stop tears it down.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().also { screens += it }.get()

    /**
     * Takes the recorded start off the queue, so successive calls return successive started
     * activities.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    private fun click(main: MainActivity, id: Int) = main.findViewById<View>(id).performClick()

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The location is chosen as the server list chooses it. */
    private fun choose(main: MainActivity) {
        EventBus.subject.onNext(ServerLocation(location, 0))
        waitUntil { main.isOnConnectingState }
    }

    /** Brings the tunnel up as the connect broadcast asks; the connected screen follows. */
    private fun connect(main: MainActivity) {
        app.sendBroadcast(Intent("hoopvpnconnectV2rayBroadCastIntentFilter"))
        // peek leaves the intent queued. Only once the VPN service is next does the following line
        // take it and run it.
        waitUntil { shadowOf(app).peekNextStartedService()?.component?.className == V2RayVpnService::class.java.name }
        Robolectric.buildService(V2RayVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitUntil { main.isConnectedUi }
    }

    @Test
    fun choosingALocationConnectsAndTheConnectedStepFollows() {
        val main = main()
        choose(main)
        // tvForMain1 must show the chosen location's name.
        assertEquals("Local", main.mainBinding!!.tvForMain1.text.toString())
        assertEquals(ConnectingActivity::class.java.name, started().component!!.className)
        connect(main)
        assertTrue(Key.CONNECTION_STATUS.getBoolean() && Key.IS_UI_ON_CONNECTED_STATE.getBoolean())
        // The timer service must be started once the tunnel is up.
        assertEquals(ConnectionTimerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val connected = started()
        assertEquals(ConnectedActivity::class.java.name, connected.component!!.className)
        assertEquals("Local", connected.getStringExtra("name"))
        // 3725 s is 1 h, 2 min and 5 s, which the timer label must show as 01:02:05.
        app.sendBroadcast(Intent(ConnectionTimerService.TIMER_UPDATED).putExtra(ConnectionTimerService.TIME_EXTRA, 3725))
        waitUntil { (main.mainBinding!!.mainBD.payload as TextView).text.toString() == "01:02:05" }
    }

    @Test
    fun disconnectAsksFirstThenStopsTheTunnel() {
        val main = main()
        choose(main)
        connect(main)
        click(main, R.id.flsBtnpw)
        // In the exit dialog, cancelButton is the one that goes through with the disconnect.
        dialog().findViewById<View>(R.id.cancelButton).performClick()
        waitUntil { !V2RayServiceManager.running.value }
        assertFalse(main.isConnectedUi || Key.CONNECTION_STATUS.getBoolean())
        assertEquals(main.getString(R.string.disconnected), main.mainBinding!!.tvForMain2.text.toString())
    }

    @Test
    fun aConnectionUnderWayCanBeCancelled() {
        val main = main()
        choose(main)
        click(main, R.id.flsBtnpw)
        dialog().findViewById<View>(R.id.cancelButton).performClick()
        // After the dialog's cancelButton, the connecting state is dropped before any tunnel has
        // come up.
        assertFalse(main.isOnConnectingState)
    }

    @Test
    fun withoutALocationTheConnectButtonOpensTheServerList() {
        val main = main()
        // With no location chosen, both the connect button and the location row open the server
        // list.
        click(main, R.id.flsBtnpw)
        assertEquals(ServerActivity::class.java.name, started().component!!.className)
        click(main, R.id.layoutPoloLimit)
        assertEquals(ServerActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun autoConnectPicksAServerAndConnects() {
        Key.AUTO_CONNECT.setBoolean(true)
        val main = main()
        click(main, R.id.flsBtnpw)
        // The auto connect dialog shows at once, and the screen then reaches the connecting state
        // on a server it picks itself.
        assertTrue(main.connectDialog!!.isShowing)
        waitUntil { main.isOnConnectingState }
        // The test expects AUTO_DIALOG_SHOWED to be clear again once connecting starts.
        assertFalse(Key.AUTO_DIALOG_SHOWED.getBoolean())
        // No location was chosen by hand: the connecting screen still gets the text it requires.
        val connecting = started()
        assertEquals(ConnectingActivity::class.java.name, connecting.component!!.className)
        assertNotNull(connecting.getStringExtra("Config"))

        // A list with no country, on a screen with no location yet: the list is fetched for the delay test instead, which has none.
        startBackend(serversAt())
        val empty = main()
        click(empty, R.id.flsBtnpw)
        waitUntil { ShadowToast.getTextOfLatestToast() == empty.getString(R.string.BBErrorString) }
        // The error closes the auto connect dialog as well as showing BBErrorString.
        assertFalse(empty.connectDialog!!.isShowing)

        // Cancelled (the stop button, the screen closing, a newer list) while fetching or picking: no failure shows.
        val toasts = ShadowToast.shownToastCount()
        // Each job is cancelled right after launch. Waiting for isCompleted lets the cancellation
        // finish, and the toast count must stay the same.
        listOf<suspend () -> Unit>({ empty.fetchServersWithTimeout() }, { empty.decryptServerList(Backend.encode("[]")) }).forEach { work ->
            val job = empty.lifecycleScope.launch { work() }
            job.cancel()
            waitUntil { job.isCompleted }
        }
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    /** A country of the backend's list whose servers, named by their [hosts], are JSON configs, or share links with [links]. */
    private fun country(name: String, vararg hosts: Pair<String, Int>, links: Boolean = false) = mapOf("name" to name,
        "flagUrl" to "https://mirror.example/flags/de.svg", "briefName" to "lo",
        "servers" to hosts.mapIndexed { i, (host, port) -> mapOf("name" to host, "ping" to "1", "id" to i, "count" to 0, "ip" to host,
            "address" to if (links) "vless://id@$host:$port?type=tcp#$host"
                else """{"remarks":"$host","outbounds":[{"protocol":"vless","settings":{"vnext":[{"address":"$host","port":$port}]}}]}""") })

    /** The backend's list: one operator with [countries]. */
    private fun serversAt(vararg countries: Map<String, Any>) = "operators" to listOf(mapOf("operator" to "All", "countries" to countries.toList()))

    /** Runs the delay test the main screen asked V2RayTestService for, as Android starts it; returns the servers it measures. */
    private fun runTest(): List<String?> {
        var test: Intent? = null
        // Each poll takes the next started service off the queue, so any start without key 7 is
        // dropped along the way.
        waitUntil { test = shadowOf(app).nextStartedService?.takeIf { it.getIntExtra("key", 0) == 7 }; test != null }
        Robolectric.buildService(V2RayTestService::class.java, test).create().startCommand(0, 1)
        // "content" names the servers by the keys PrefsProvider stores them under. Their remarks
        // are the host names that country gave them.
        return test!!.getStringArrayListExtra("content")!!.map { PrefsProvider.getServerConfig(it)?.remarks }
    }

    @Test
    fun autoConnectWithThePingTestConnectsTheFastestReachableServer() {
        Key.AUTO_CONNECT.setBoolean(true)
        Key.AUTO_CONNECT_PING.setBoolean(true)
        startBackend(serversAt(country("Local")))
        val main = main()
        // The delay tests' answers, counted once delivered: the main screen, registered first, has had each before.
        var answers = 0
        // ContextCompat.registerReceiver needs an explicit exported or not-exported flag. This
        // receiver registers after the main screen's.
        ContextCompat.registerReceiver(app, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { if (intent.getIntExtra("key", 0) == 71) answers++ }
        }, IntentFilter(V2RayServiceManager.ACTION_ACTIVITY), ContextCompat.RECEIVER_EXPORTED)
        click(main, R.id.flsBtnpw)
        // The list has a country with no servers. The wait ends once a dialog other than
        // connectDialog is on top, and its btnTry is used below.
        waitUntil { dialog() != main.connectDialog }
        // An all-JSON list. Nothing listens at 127.0.0.3 (the backend listens at another loopback address); the others answer.
        startBackend(serversAt(country("Local", "127.0.0.3" to 24431, "vpn-de-1.example" to 24431, "vpn-nl-1.example" to 24432)))
        dialog().findViewById<View>(R.id.btnTry).performClick()
        // Runs the test that the retry asked for. The main screen then connects the fastest server
        // that answered.
        runTest()
        waitUntil { main.isOnConnectingState }
        val shown = main.mainBinding!!.tvForMain3.text.toString()
        assertEquals(shown, PrefsProvider.getServerConfig(PrefsProvider.getSelectedServer())!!.remarks)
        // The first host has no listener, so only the other two can be picked.
        assertTrue(shown in listOf("vpn-de-1.example", "vpn-nl-1.example"))

        // Stopped while the test runs: its answer connects nothing.
        main.changeUiStateToDisConnected()
        click(main, R.id.flsBtnpw)
        waitUntil { shadowOf(app).peekNextStartedService()?.getIntExtra("key", 0) == 7 }
        // The peek above left the test request queued for runTest, so the stop lands after the
        // request and before the test runs.
        main.autoConnectDialogBinding!!.stopButton.performClick()
        runTest()
        // The second answer counted is this stopped test's answer, and by then the main screen has
        // had it too.
        waitUntil { answers == 2 }
        assertFalse(main.isOnConnectingState)

        // No server answers: the dialog closes with an error.
        startBackend(serversAt(country("Local", "127.0.0.3" to 24431)))
        click(main, R.id.flsBtnpw)
        runTest()
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.BBErrorString) }
        // With its only server dead, no server is measured as reachable, so the dialog closes and
        // no connecting starts.
        assertFalse(main.connectDialog!!.isShowing || main.isOnConnectingState)

        // Two countries of share links: the location shown is the last one, and the test measures its servers.
        val norway = country("Norway", "vpn-no-1.example" to 24431, links = true)
        startBackend(serversAt(norway, country("Iceland", "vpn-is-1.example" to 24432, "vpn-is-2.example" to 24431, links = true)))
        click(main, R.id.flsBtnpw)
        // Only the last country's servers are measured, in list order.
        assertEquals(listOf("vpn-is-1.example", "vpn-is-2.example"), runTest())
        waitUntil { main.isOnConnectingState }
        assertEquals("Iceland", main.mainBinding!!.tvForMain1.text.toString())
        assertTrue(main.mainBinding!!.tvForMain3.text.toString() in listOf("vpn-is-1.example", "vpn-is-2.example"))

        // The shown country's first server is dead: its other one is connected, and the tunnel comes up through it.
        main.changeUiStateToDisConnected()
        // Same two countries, but Iceland's first server is the host with no listener.
        startBackend(serversAt(norway, country("Iceland", "127.0.0.3" to 24431, "vpn-is-2.example" to 24431, links = true)))
        click(main, R.id.flsBtnpw)
        runTest()
        waitUntil { main.isOnConnectingState }
        assertEquals("vpn-is-2.example", main.mainBinding!!.tvForMain3.text.toString())
        assertEquals("Iceland", main.mainBinding!!.tvForMain1.text.toString())
        connect(main)
        // The connected screen must get the shown country's name.
        assertEquals("Iceland", started().getStringExtra("name"))
        assertEquals("vpn-is-2.example", PrefsProvider.getServerConfig(PrefsProvider.getSelectedServer())!!.remarks)
        // V2RayServiceManager.point must report running once the tunnel is up.
        assertTrue(V2RayServiceManager.point.isRunning)
    }

    @Test
    fun theStoredPushTokenIsSentOnceWhenTheMainScreenOpens() {
        // Backend.tokens collects the tokens sent to it. It is cleared first so only this test's
        // sends count.
        Backend.tokens.clear()
        // Opened with no stored token, so nothing is sent.
        main()
        Key.FCM_TOKEN.setString("token-1")
        // A second main screen, now with a stored token, must send it exactly once, so the list
        // holds it a single time.
        main()
        waitUntil { Backend.tokens.isNotEmpty() }
        assertEquals(listOf("token-1"), Backend.tokens)
    }

    @Test
    fun aNewerVersionShowsTheUpdateDialogAndAForcedOneSendsToTheStore() {
        // The test expects 3.1 to count as newer, so the update dialog shows when the screen
        // opens.
        Key.APP_VERSION.setFloat(3.1f)
        Key.UPDATE_LINK.setString("https://play.example/update")
        val main = main()
        // Without FORCE_UPDATE, the update button only closes the dialog.
        main.updateBinding!!.updateButton.performClick()
        assertFalse(main.updateDialog!!.isShowing)
        Key.FORCE_UPDATE.setBoolean(true)
        // Called directly to show the dialog again, this time forced.
        main.onUpdateAvailable()
        dialog().findViewById<View>(R.id.btnUpdate).performClick()
        assertEquals("https://play.example/update", started().dataString)
        // A forced update must open UPDATE_LINK and close the main screen.
        assertTrue(main.isFinishing)
    }

    @Test
    fun menuRowsShareOpenFaqPrivacyAboutAndSupport() {
        Key.GOOGLE_PLAY_LINK.setString("https://play.example/app")
        Key.POLICY_LINK.setString("https://example.org/privacy")
        Key.EMAIL_ADDRESS.setString("help@example.org")
        val main = main()
        click(main, R.id.menuShare)
        // The share row starts a chooser whose wrapped intent's text ends with GOOGLE_PLAY_LINK.
        assertTrue(started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.example/app"))
        click(main, R.id.menuFaq)
        assertEquals(FAQActivity::class.java.name, started().component!!.className)
        click(main, R.id.menuPrivacy)
        assertEquals("https://example.org/privacy", started().dataString)
        click(main, R.id.menuAbout)
        assertEquals(AboutActivity::class.java.name, started().component!!.className)

        click(main, R.id.menuSupport)
        // paymentOption picks a preset message. sendButton then opens a mailto intent to
        // EMAIL_ADDRESS with problempaymetReport as its text.
        dialog().findViewById<View>(R.id.paymentOption).performClick()
        dialog().findViewById<View>(R.id.sendButton).performClick()
        val preset = started()
        assertEquals("mailto:help@example.org", preset.dataString)
        assertEquals(main.getString(R.string.problempaymetReport), preset.getStringExtra(Intent.EXTRA_TEXT))

        click(main, R.id.menuSupport)
        dialog().findViewById<View>(R.id.customOption).performClick()
        dialog().findViewById<View>(R.id.sendButton).performClick()
        // customOption with an empty messageInput only shows a toast. Once text is typed, that
        // text is what gets sent.
        assertEquals("Fill in the text field!", ShadowToast.getTextOfLatestToast())
        dialog().findViewById<EditText>(R.id.messageInput).setText("It is slow")
        dialog().findViewById<View>(R.id.sendButton).performClick()
        assertEquals("It is slow", started().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theRewardAsksForARatingThenShowsTheRewardAd() {
        Key.REW_ACTIVE.setBoolean(true)
        Key.REWARD_AD_UNIT.setString("reward-unit")
        StandInAds.fill = 1
        val main = main()
        click(main, R.id.menuReward)
        dialog().findViewById<View>(R.id.rewardButton).performClick()
        // rewardButton first asks for a rating, and isIranianRewardMode stays set until that step
        // is over.
        assertTrue(main.isIranianRewardMode)
        dialog().findViewById<View>(R.id.btnRetry).performClick()
        // btnRetry opens the rating page with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, started().action)
        // The mode clears afterwards, and the latest dialog is then the reward dialog.
        waitUntil { !main.isIranianRewardMode }
        val reward = dialog()
        reward.findViewById<View>(R.id.closeButton).performClick()
        // After closing, rewardText must read rewardVpn formatted with "1 reward".
        assertEquals(main.getString(R.string.rewardVpn, "1 reward"), reward.findViewById<TextView>(R.id.rewardText).text.toString())
    }

    @Test
    fun theDisconnectAdShowsThroughTheTunnelBeforeTheDisconnection() {
        Key.SHOW_ADMOB_ADS.setBoolean(true)
        Key.LOAD_ADS_BY_VPN.setBoolean(true)
        Key.INT_DIS_ACTIVE.setBoolean(true)
        Key.INTERSTITIAL_DISCONNECT_AD_UNIT.setString("dis-unit")
        StandInAds.fill = 1
        val main = main()
        choose(main)
        connect(main)
        click(main, R.id.flsBtnpw)
        dialog().findViewById<View>(R.id.cancelButton).performClick()
        // The disconnect waits while the interstitial loads through the still running tunnel: the
        // click flag is set and adLoadingDialog shows.
        assertTrue(main.IS_DISCONNECT_BTN_CLICKED && main.adLoadingDialog!!.isShowing)
        waitUntil { !main.isConnectedUi }
        // Once disconnected, the click flag is cleared again.
        assertFalse(main.IS_DISCONNECT_BTN_CLICKED)
    }

    @Test
    fun aCancelWhileTheTunnelComesUpLeavesNoTunnel() {
        Key.LOAD_ADS_BY_VPN.setBoolean(true)
        val main = main()
        choose(main)
        click(main, R.id.flsBtnpw)
        dialog().findViewById<View>(R.id.cancelButton).performClick()
        // The service starts only after the cancel, so the tunnel comes up for a screen that no
        // longer wants it.
        Robolectric.buildService(V2RayVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // The tunnel came up (31) and the main screen had it stopped (41).
        waitUntil { shadowOf(app).broadcastIntents.map { it.getIntExtra("key", 0) }.containsAll(listOf(31, 41)) }
        assertFalse(V2RayServiceManager.running.value || main.isOnConnectingState || main.isConnectedUi)
    }

    @Test
    fun withoutAConnectAdTheConnectingScreenAsksForTheTunnelAndAFailureConnectsAgain() {
        val main = main()
        choose(main)
        // The started ConnectingActivity has no connect ad set up, so it finishes during setup.
        val connecting = Robolectric.buildActivity(ConnectingActivity::class.java, started()).setup().get()
        assertTrue(connecting.isFinishing)
        // The screen asked for the tunnel: a service start is queued while the main screen is not
        // yet connected.
        waitUntil { main.isConnectedUi.not() && shadowOf(app).peekNextStartedService() != null }
        // AUTO_CONNECT is set and the UI reset before choosing again, so the failure below takes
        // the auto connect path.
        Key.AUTO_CONNECT.setBoolean(true)
        main.changeUiStateToDisConnected()
        choose(main)
        val failing = Robolectric.buildActivity(ConnectingActivity::class.java, started()).setup().get()
        // Called directly, as the screen does when the connection fails.
        failing.changeUIstateToCannotConnect()
        // The auto connect dialog opens; it closes again once a server is fetched.
        waitUntil { main.connectDialog != null }
    }
}
