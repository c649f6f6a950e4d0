/*
 * Checks the preference layer from the side the screens read. AppContainer's setters must land on
 * the Key entries the screens read. Unwritten keys must return their defaults, and writing null
 * must remove a value. String lists must come back in order, and ViewFinder.decrypt must undo
 * Backend.encode exactly. Each test relies on Robolectric giving it empty preferences.
 */
package com.soldebex.bbeta2025

import app.prefs.AppContainer
import backend.Backend
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import util.ViewFinder

@RunWith(RobolectricTestRunner::class)
class CoreTest {

    @Test
    fun containerSettersWriteTheKeysTheScreensRead() {
        AppContainer.setVpnRunning(true)
        assertTrue(Key.CONNECTION_STATUS.getBoolean())
        // The test expects setLimited(true) to clear CONNECTION_STATUS, even though
        // setVpnRunning(true) set it just before.
        AppContainer.setLimited(true)
        assertFalse(Key.CONNECTION_STATUS.getBoolean())
        AppContainer.setSmartRunning(true)
        assertTrue(Key.SMART_ACTIVE.getBoolean())
        AppContainer.setLoading(true)
        assertTrue(Key.AUTO_DIALOG_SHOWED.getBoolean())
        AppContainer.setBaseUrl("https://mirror-two.example")
        assertEquals("https://mirror-two.example", Key.BASE_URL.getString())
        // These are written straight through Key and read back through AppContainer. latestVersion
        // must return APP_VERSION, and a set FORCE_UPDATE must make hasSpecialAccess true.
        Key.APP_VERSION.setFloat(3.5f)
        Key.FORCE_UPDATE.setBoolean(true)
        assertEquals(3.5f, AppContainer.latestVersion())
        assertTrue(AppContainer.hasSpecialAccess())
    }

    @Test
    fun unwrittenKeysReadTheirDefaultsAndNullRemovesAValue() {
        assertTrue(Key.IS_FIRST_TIME_LAUNCH.getBoolean())
        assertFalse(Key.AUTO_CONNECT.getBoolean())
        assertEquals(0, Key.CONNECT_DELAY.getInt())
        assertNull(Key.SMART_SERVER.getString())
        // The BASE_URL written in the other test does not show here, because each test starts with
        // empty preferences.
        assertEquals("https://server-a.example", Key.BASE_URL.getString())
        Key.DELAY_SMART.setInt(500)
        // Null removes the stored 500, so the read falls back to the default 0 instead of keeping
        // the old value.
        Key.DELAY_SMART.setInt(null)
        assertEquals(0, Key.DELAY_SMART.getInt())
    }

    @Test
    fun stringListsKeepTheirOrder() {
        assertNull(Key.SELECTED_TIMEZONES.getStringList())
        Key.SELECTED_TIMEZONES.setStringList(listOf("Europe/Berlin", "Asia/Tehran", "UTC"))
        assertEquals(listOf("Europe/Berlin", "Asia/Tehran", "UTC"), Key.SELECTED_TIMEZONES.getStringList())
        Key.SELECTED_TIMEZONES.setStringList(null)
        assertNull(Key.SELECTED_TIMEZONES.getStringList())
    }

    @Test
    fun decoderReadsWhatTheBackendEncodes() {
        val json = """[{"operator":"irancell","countries":[]}]"""
        val encoded = Backend.encode(json)
        assertEquals(json, ViewFinder.decrypt(App.get(), encoded))
    }
}
