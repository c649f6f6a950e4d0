package com.soldebex.bbeta2025.data

import app.di.ViewModelFactory
import backend.Backend
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.app.dto.OperatorModel
import com.soldebex.bbeta2025.app.ui.home.MainViewModel
import com.soldebex.bbeta2025.app.ui.splash.SplashViewModel
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import com.soldebex.bbeta2025.startBackend
import java.util.TimeZone
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** The data layer as the app's component joins it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    private val zone = TimeZone.getDefault()

    @Before
    fun start() = Backend.start()

    @After
    fun restore() = TimeZone.setDefault(zone)

    private fun <T : androidx.lifecycle.ViewModel> viewModel(type: Class<T>) = ViewModelFactory(App.get().component).create(type)

    @Test
    fun settingsAreFetchedAndMapped() {
        val settings = runBlocking {
            viewModel(SplashViewModel::class.java).getSettingsConfigUseCase.repository.remoteDataSource.getSettingsConfig().single()
        }
        assertEquals("https://t.me/example", settings.config.telegramAddress)
        assertEquals(10000L, settings.config.userAutoHandler)
        assertEquals(listOf("Asia/Tehran"), settings.config.selectedTimezones)
        assertNull(settings.adConfigHolder.adUnits.smartConUnit)
        assertEquals(3.0f, settings.updateInfo.appVersion)
    }

    @Test
    fun serverListIsFetchedAndDecodedIntoOperators() {
        val main = viewModel(MainViewModel::class.java)
        val encoded = runBlocking { main.repository.fetchEncryptedServers().single() }
        val operators: List<OperatorModel> = Gson().fromJson(
            util.ViewFinder.decrypt(App.get(), encoded), object : TypeToken<List<OperatorModel>>() {}.type)
        assertEquals(listOf("All", "Mobile"), operators.map { it.operator })
        assertEquals("Amsterdam 1", operators[0].countries[1].servers[0].name)
        assertTrue(operators[0].countries[1].servers[0].address.contains("{"))
        // The auto-connect list is the same list, sent as a JSON string.
        assertEquals(encoded, runBlocking { main.App_rep.dataSource.apiService.BBetaServersDataWork().single() })
    }

    @Test
    fun advertiseInfoIsAnsweredForTheDeviceTimeZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"))
        val response = runBlocking { viewModel(SplashViewModel::class.java).sendAdvertiseInfoUseCase.execute().single() }
        assertEquals(200, response.status)
        assertEquals(true, response.isIranianUser)
        assertEquals(false, response.isBlocked)
    }

    @Test
    fun anErrorStatusFailsTheServerList() {
        startBackend("operators" to emptyList<Any>())
        try {
            runBlocking { viewModel(MainViewModel::class.java).repository.fetchEncryptedServers().single() }
            fail("a statusCode of 404 was taken for a server list")
        } catch (expected: IllegalStateException) {
        }
    }

    @Test
    fun anHttpErrorFailsTheSettings() {
        // The backend serves nothing under this path: HTTP 404.
        Key.BASE_URL.setString("https://server-a.example/v0/")
        try {
            runBlocking { viewModel(SplashViewModel::class.java).getSettingsConfigUseCase.repository.remoteDataSource.getSettingsConfig().single() }
            fail("an HTTP 404 was taken for settings")
        } catch (expected: HttpException) {
        }
    }
}
