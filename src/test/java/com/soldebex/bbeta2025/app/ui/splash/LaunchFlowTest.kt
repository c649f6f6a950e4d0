package com.soldebex.bbeta2025.app.ui.splash

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import com.google.android.gms.ads.StandInAds
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import com.soldebex.bbeta2025.app.ui.smartsplash.SecondSplashActivity
import com.soldebex.bbeta2025.app.util.AdMobUtils
import com.soldebex.bbeta2025.app.v2ray.service.V2RayVpnService
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import com.soldebex.bbeta2025.startBackend
import com.soldebex.bbeta2025.waitUntil
import app.prefs.PrefsProvider
import java.time.Duration
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

/** The launch as the app starts it (App, then the launcher SplashActivity), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {
    private val app = App.get()
    private val zone = TimeZone.getDefault()
    private val smart = arrayOf("advertise.smartActive" to true, "settings.admob.smartConActive" to true,
        "settings.admob.smartConUnit" to "smart-connect")

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        StandInAds.fill = 0
        AdMobUtils.disconnectInterstitialAd = null
    }

    /** The backend serves its data file with [changes] (dotted paths); the splash starts in [zoneId] with the tunnel up. */
    private fun launch(vararg changes: Pair<String, Any?>, zoneId: String = "Europe/Berlin"): SplashActivity {
        startBackend(*changes)
        TimeZone.setDefault(TimeZone.getTimeZone(zoneId))
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, V2RayVpnService::class.java) }))
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val start = app.packageManager.getLaunchIntentForPackage(app.packageName)
        return Robolectric.buildActivity(SplashActivity::class.java, start).setup().get()
    }

    /** The screen started next, once one is. */
    private fun next(): Intent {
        waitUntil(30) { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    private fun nextScreen() = next().component?.className

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun aGoodDomainAnswerChoosesItsMirrorAndTheSettingsLeadToTheMainScreen() {
        Key.SELECTED_TIMEZONES.setStringList(listOf("Europe/Berlin", "Asia/Dubai"))
        launch()
        assertEquals(MainActivity::class.java.name, nextScreen())
        assertEquals("https://www.mirror-one.example/", Key.BASE_URL.getString())
        assertEquals("https://t.me/example", Key.TELEGRAM_ADDRESS.getString())
        // The device's time zone is among the selected ones, if not the last.
        assertTrue(Key.IS_IRANIAN_USER.getBoolean())
    }

    @Test
    fun aFailingBackendGetsTheDefaultMirrorThenTheOperationFailedToast() {
        launch("domains" to null, "advertise" to null, zoneId = "Asia/Tehran")
        waitUntil(30) { toast() != null }
        assertEquals("https://mirror-two.example", Key.BASE_URL.getString())
        assertEquals(app.getString(R.string.operation_failed), toast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun withoutANetworkTheNoInternetToastShows() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        launch()
        waitUntil(30) { toast() != null }
        assertEquals(app.getString(R.string.nointernet), toast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aBlockedUserGetsADialogWhoseButtonClosesTheApp() {
        val splash = launch("advertise.blockedTimeZones" to listOf("Europe/Berlin"))
        waitUntil(30) { ShadowDialog.getLatestDialog() != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.closeDialog).performClick()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun anIranianUserIsAskedForTheVpnThenTheSmartServerIsImportedAndConnectedBeforeTheSmartSplash() {
        ShadowVpnService.setPrepareResult(Intent("vpn-prompt"))
        val splash = launch(*smart, "settings.app.smartServer" to "vless://id@vpn-de-1.example:24431?type=tcp#Smart", zoneId = "Asia/Tehran")
        val prompt = next()
        assertEquals("vpn-prompt", prompt.action)
        ShadowVpnService.setPrepareResult(null)
        shadowOf(splash).receiveResult(prompt, Activity.RESULT_OK, null)
        assertEquals(SecondSplashActivity::class.java.name, nextScreen())
        assertEquals(V2RayVpnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals("Smart", PrefsProvider.getServerConfig(PrefsProvider.getSelectedServer())!!.remarks)
    }

    @Test
    fun aForeignSmartUserTypesAQuestionSeesTheConnectAdThenTheMainScreen() {
        StandInAds.fill = 2
        launch(*smart, "settings.app.foreignSmart" to true, "settings.app.loadSmartTogether" to true,
            "settings.admob.smartDisActive" to true, "settings.admob.smartDisUnit" to "smart-disconnect")
        val second = Robolectric.buildActivity(SecondSplashActivity::class.java, next()).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(MainActivity::class.java.name, nextScreen())
        assertTrue(second.isAdDisplayed)
        assertNotNull(AdMobUtils.disconnectInterstitialAd)
        val qa = listOf(R.string.smart_que_1 to R.string.smart_ans_1, R.string.smart_que_2 to R.string.smart_ans_2,
            R.string.smart_que_3 to R.string.smart_ans_3).map { app.getString(it.first) to app.getString(it.second) }
        assertTrue(second.getBinding().tvQuestion.text.toString() to second.getBinding().tvAnswer.text.toString() in qa)
    }

    @Test
    fun onAFirstLaunchWithTheConnectAdInactiveTheSmartSplashGoesOnToTheMainScreen() {
        launch("advertise.smartActive" to true, "settings.app.foreignSmart" to true,
            "settings.app.smartServer" to "vless://id@vpn-de-1.example:24431?type=tcp#Smart",
            "settings.admob.smartDisActive" to true, "settings.admob.smartDisUnit" to "smart-disconnect")
        Robolectric.buildActivity(SecondSplashActivity::class.java, next()).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(MainActivity::class.java.name, nextScreen())
    }

    @Test
    fun inASettingsBlockedTimeZoneTheAppOpenAdShowsBeforeTheMainScreen() {
        Key.IS_FIRST_TIME_LAUNCH.setBoolean(false)
        StandInAds.fill = 1
        launch(*smart, "settings.app.blockedTimeZones" to listOf("Europe/Berlin"),
            "settings.admob.showAdmobAds" to true, "settings.admob.appOpenUnit" to "app-open", "settings.admob.appOpenActive" to true)
        assertEquals(MainActivity::class.java.name, nextScreen())
        assertNotNull(app.appOpenManager!!.appOpenAd)
    }

    @Test
    fun onceConsentIsKnownTheStoredAppOpenAdShowsBeforeTheMainScreen() {
        Key.IS_FIRST_TIME_LAUNCH.setBoolean(false)
        Key.SHOW_ADMOB_ADS.setBoolean(true)
        Key.APP_OPEN_AD_UNIT.setString("app-open")
        Key.APP_OPEN_ACTIVE.setBoolean(true)
        StandInAds.fill = 1
        launch()
        assertEquals(MainActivity::class.java.name, nextScreen())
        assertNotNull(app.appOpenManager!!.appOpenAd)
    }
}
