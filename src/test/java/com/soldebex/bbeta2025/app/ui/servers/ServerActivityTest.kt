package com.soldebex.bbeta2025.app.ui.servers

import android.content.Intent
import backend.Backend
import com.google.android.material.tabs.TabLayout
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import com.soldebex.bbeta2025.textView
import com.soldebex.bbeta2025.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ServerActivityTest {

    @Before
    fun startBackend() = Backend.start()

    private fun servers() = Robolectric.buildActivity(ServerActivity::class.java).setup().get()

    @Test
    fun tabsAreLabelledFromTheOperators() {
        val tabs = servers().findViewById<TabLayout>(R.id.tabs)
        waitUntil { tabs.tabCount == 2 }
        assertEquals(listOf("dc1 All", "dc2 Mobile"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun aPickedServerReachesTheMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = servers()
        waitUntil { list.window.decorView.textView("Frankfurt 1") != null }
        list.window.decorView.textView("Frankfurt 1")!!.performClick()
        assertTrue(list.isFinishing)
        waitUntil { main.chosenServer != null }
        assertEquals("Frankfurt 1", main.mainBinding!!.tvForMain1.text.toString())
        waitUntil { Key.LOCATION_NAME.getString() == "Germany" }
    }

    @Test
    fun theForcedUpdateDialogOpensTheStore() {
        Key.APP_VERSION.setFloat(3.1f)
        Key.FORCE_UPDATE.setBoolean(true)
        Key.USER_CONNECTION_LIMIT.setInt(2)
        Key.FORCE_LIMIT.setInt(2)
        Key.GOOGLE_PLAY_LINK.setString("https://play.example/app")
        val list = servers()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btnUpdate).performClick()
        val store = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.example/app", store.dataString)
        assertTrue(list.isFinishing)
    }
}
