/*
 * Drives ConnectingActivity, ConnectedActivity, DisConnectingActivity and AboutActivity one screen
 * at a time. It checks what each shows and which broadcasts it sends. Tunnel building runs under
 * ShadowTunBuilder, and the main looper is advanced by hand to pass the screens' delays. The
 * broadcasts Robolectric records for the app show whether a screen asked to connect, to stop, or
 * to mark the UI connected.
 */
package com.soldebex.bbeta2025.app.ui

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.StandInAds
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.app.ui.about.AboutActivity
import com.soldebex.bbeta2025.app.ui.connected.ConnectedActivity
import com.soldebex.bbeta2025.app.v2ray.ServerImporter
import com.soldebex.bbeta2025.app.v2ray.service.ShadowTunBuilder
import com.soldebex.bbeta2025.app.v2ray.service.V2RayServiceManager
import com.soldebex.bbeta2025.app.v2ray.service.V2RayVpnService
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunBuilder::class])
class ScreensTest {
    private val app = App.get()
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * Broadcast actions are named "hoopvpn" + action + "IntentFilter". For example,
     * sent("connectV2rayBroadCast") looks for hoopvpnconnectV2rayBroadCastIntentFilter among all
     * broadcasts since the test began or since the last clear.
     */
    private fun sent(action: String) = shadowOf(app).broadcastIntents.any { it.action == "hoopvpn${action}IntentFilter" }

    /** Runs the main looper until [done] holds: the tunnel and Coil answer from other threads. */
    private fun until(done: () -> Boolean) {
        // idle runs only the tasks already due and does not move the clock, so delays are not
        // passed here. The 500 rounds of 10 ms sleep give other threads about 5 s.
        repeat(500) { looper.idle(); if (done()) return; Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    /**
     * setup takes the screen through create, start and resume until it is visible, so its start-up
     * work has run before the test looks at it.
     */
    private inline fun <reified T : Activity> open(intent: Intent? = null) =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** Clicks [button] and returns the text the chooser it opened shares. */
    private fun shared(screen: Activity, button: View): String {
        button.performClick()
        // The next started activity is the share chooser. Its EXTRA_INTENT wraps the send intent
        // that carries the text.
        val chooser = shadowOf(screen).nextStartedActivity
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    /** Clicks [close], then the exit dialog's button [id]. */
    private fun exitDialog(close: View, id: Int) {
        close.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }

    @Test
    fun connectingDelayCheckConnectsOverAListeningServerAndGivesUpOnARefusingOne() {
        Key.LOAD_ADS_BY_VPN.setBoolean(true)
        Key.CONNECTION_PING.setBoolean(true)
        // Port 0 lets the system pick a free port. While this socket listens on loopback, the
        // connection check to the imported server succeeds.
        val listener = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        ServerImporter.import("vless://id@127.0.0.1:${listener.localPort}?type=tcp#local")
        V2RayServiceManager.startV2Ray(app, false)
        // startV2Ray only asks for the service. The test builds V2RayVpnService from that recorded
        // start intent and runs its start command itself.
        val service = Robolectric.buildService(V2RayVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        until { V2RayServiceManager.running.value }
        // On a device getRunningTasks gives the app's own task, topped by the screen on show.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo()
            .apply { topActivity = ComponentName(app, ConnectingActivity::class.java) }))
        val good = open<ConnectingActivity>()
        until { good.toastShown }
        // The toast shows at once, but the screen must not finish until 2 s of looper time have
        // passed.
        assertFalse(good.isFinishing)
        looper.idleFor(Duration.ofSeconds(2))
        assertTrue(good.isFinishing && sent("changeUiStateToConnectedBroadCast"))

        // With the listener closed, the same server refuses connections. The second check must
        // therefore fail, set cannotConnect and ask to stop the tunnel.
        listener.close()
        val bad = open<ConnectingActivity>()
        until { bad.isFinishing }
        assertTrue(bad.cannotConnect && sent("StopV2rayServiceAndDisconnect"))
        service.destroy()
    }

    @Test
    fun connectingCloseAsksAfterTheConnectDelayAndShareSendsTheStoreLink() {
        Key.LOAD_ADS_BY_VPN.setBoolean(true)
        Key.CONNECTION_PING.setBoolean(true)
        // With CONNECT_DELAY set to 1, the close button stays invisible until one second of looper
        // time has passed.
        Key.CONNECT_DELAY.setInt(1)
        Key.GOOGLE_PLAY_LINK.setString("https://play.example/app")
        val screen = open<ConnectingActivity>()
        val binding = screen.binding!!
        assertTrue(shared(screen, binding.secondaryButton).endsWith("https://play.example/app"))
        assertEquals(View.INVISIBLE, binding.closeButton.visibility)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, binding.closeButton.visibility)
        exitDialog(binding.closeButton, R.id.dismissButton)
        // dismissButton must only close the dialog: the screen stays open and no stop is asked
        // for.
        assertFalse(ShadowDialog.getLatestDialog().isShowing || screen.isFinishing || sent("StopV2rayServiceAndDisconnect"))
        exitDialog(binding.closeButton, R.id.cancelButton)
        assertTrue(screen.isFinishing && sent("StopV2rayServiceAndDisconnect"))

        // Without ads through the tunnel, closing while it waits for the user's connect stops the tunnel.
        Key.LOAD_ADS_BY_VPN.setBoolean(false)
        Key.CLICK_TO_CON.setBoolean(true)
        // Cleared so the checks below see only the waiting screen's broadcasts.
        shadowOf(app).clearBroadcastIntents()
        val waiting = open<ConnectingActivity>()
        assertTrue(waiting.waitingForNetwork)
        waiting.binding!!.closeButton.performClick()
        assertTrue(waiting.isFinishing && sent("StopV2rayServiceAndDisconnect") && !sent("connectV2rayBroadCast"))
    }

    @Test
    fun connectingShowsALoadedAdThenAsksForTheTunnel() {
        Key.INT_CON_ACTIVE.setBoolean(true)
        Key.INTERSTITIAL_CONNECT_AD_UNIT.setString("unit")
        // The test expects the single connect ad to use up the fill of 1, leaving 0, before the
        // screen asks for the tunnel.
        StandInAds.fill = 1
        val screen = open<ConnectingActivity>()
        looper.idle()
        assertEquals(0, StandInAds.fill)
        assertTrue(screen.isFinishing && sent("connectV2rayBroadCast"))
    }

    @Test
    fun connectedShowsNameAndFlagSharesAndCloses() {
        val svg = File.createTempFile("flag", ".svg")
        // The image is 40 by 20, so the loaded drawable's width over height must come to 2.0
        // within 0.01.
        svg.writeText("""<svg xmlns="http://www.w3.org/2000/svg" width="40" height="20"><rect width="40" height="20"/></svg>""")
        val intent = Intent(app, ConnectedActivity::class.java).putExtra("name", "Germany").putExtra("flag", Uri.fromFile(svg).toString())
        val screen = open<ConnectedActivity>(intent)
        val flag = screen.binding.extraView as ImageView
        // This is the drawable shown before loading ends; the wait lasts until the loaded flag
        // replaces it.
        val placeholder = flag.drawable
        until { flag.drawable !== placeholder }
        assertEquals(2.0, flag.drawable.intrinsicWidth / flag.drawable.intrinsicHeight.toDouble(), 0.01)
        assertEquals("Germany", screen.binding.statusText.text)
        assertTrue(shared(screen, screen.binding.button).startsWith("Let me recommend"))
        screen.binding.actionButton.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun disconnectingStopsTheTunnelAndBecomesCancelableAfterItsDelayAndItsExitDialogAsks() {
        // With DIS_CONNECT_DELAY set to 1, both the action button and the stop broadcast wait for
        // one second of looper time.
        Key.DIS_CONNECT_DELAY.setInt(1)
        val screen = open<DisConnectingActivity>()
        val action = screen.binding!!.actionButton
        assertFalse(action.visibility == View.VISIBLE || sent("StopV2rayServiceAndDisconnect"))
        looper.idleFor(Duration.ofSeconds(1))
        assertTrue(action.visibility == View.VISIBLE && sent("StopV2rayServiceAndDisconnect"))
        assertEquals(screen.getString(R.string.status_cancelable), screen.binding!!.statusText.text)
        // Cleared so the stop broadcast seen below can only come from the exit dialog's
        // cancelButton, not from the delay above.
        shadowOf(app).clearBroadcastIntents()
        exitDialog(screen.binding!!.button, R.id.dismissButton)
        assertFalse(ShadowDialog.getLatestDialog().isShowing || screen.isFinishing)
        exitDialog(screen.binding!!.button, R.id.cancelButton)
        assertTrue(screen.isFinishing && sent("StopV2rayServiceAndDisconnect"))
    }

    @Test
    fun disconnectingShowsItsNativeAdAndTheLoadedInterstitialOnItsButton() {
        Key.INT_DIS_ACTIVE.setBoolean(true)
        Key.INTERSTITIAL_DISCONNECT_AD_UNIT.setString("unit")
        Key.BANNER_NATIVE_AD_UNIT_1.setString("native")
        // The screen loads two ads here, the native one and the interstitial, hence a fill of 2.
        StandInAds.fill = 2
        val screen = open<DisConnectingActivity>()
        // Three seconds of looper time let both ads load and the action button show.
        looper.idleFor(Duration.ofSeconds(3))
        // The native ad's view is the first child of adFrame, and the test expects its text to be
        // the unit name set above.
        assertEquals("native", ((screen.binding!!.adFrame as FrameLayout).getChildAt(0) as TextView).text)
        assertTrue(screen.interstitialAd != null && screen.binding!!.actionButton.visibility == View.VISIBLE)
        screen.binding!!.actionButton.performClick()
        // The ad shows on the open screen, which closes once the ad is dismissed.
        assertFalse(screen.isFinishing)
        looper.idle()
        // idle runs the dismissal, after which the screen has dropped its interstitial and is
        // finishing.
        assertTrue(screen.interstitialAd == null && screen.isFinishing)
    }

    @Test
    fun aboutBackButtonCloses() {
        val screen = open<AboutActivity>()
        screen.binding!!.content.backButton.performClick()
        assertTrue(screen.isFinishing)
    }
}
