/*
 * Holds splash-time data read from preferences and keeps lists of server entries in memory.
 * importSmartServer puts newly imported servers in front of both smartOperators and pendingItems.
 * loadServers rebuilds only pendingItems from the stored servers on the IO dispatcher.
 */
package com.soldebex.bbeta2025.app.ui.splash

import app.autoconnect.RequestConfig
import app.autoconnect.copyAssets
import com.soldebex.bbeta2025.app.v2ray.ServerImporter
import com.soldebex.bbeta2025.app.v2ray.dto.ServersCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.prefs.PrefsProvider
import usecase.GetSettingsConfigUseCase
import usecase.GetSmartOperatorsListUseCase
import usecase.SaveSettingsConfigUseCase
import usecase.SendAdvertiseInfoUseCase

@HiltViewModel
class SplashViewModel @Inject constructor(
    application: Application ,
    val sendAdvertiseInfoUseCase: SendAdvertiseInfoUseCase ,
    getSmartOperatorsListUseCaseImpl: GetSmartOperatorsListUseCase ,
    val getSettingsConfigUseCase: GetSettingsConfigUseCase ,
    private val saveSettingsConfigUseCaseImpl: SaveSettingsConfigUseCase ,
) : AndroidViewModel(application) {

    var smartIsp = PrefsProvider.smartIspList()
    /**
     * Read once at construction, and a missing value becomes an empty string.
     */
    val subscriptionId: String = PrefsProvider.getDefaultPrefs().readString("cache_subscription_id", "") ?: ""
    val packageName = ""

    private val pendingSaveConfig = ArrayList<Any>()

    val configHolder by lazy(RequestConfig(3))

    /** The smart servers imported this launch (guids), first in front. */
    val smartOperators = ArrayList<String>()
    val pendingItems = ArrayList<ServersCache>()

    /** Imports the smart server's share links and keeps them in front. */
    fun importSmartServer(smartServer: String) {
        val imported = ServerImporter.import(smartServer, subscriptionId)
        // Adding at index 0 keeps the batch's own order ahead of earlier entries: [a, b] plus
        // imported [x, y] gives [x, y, a, b].
        smartOperators.addAll(0, imported.map { it.guid })
        pendingItems.addAll(0, imported)
    }

    /** Copies the routing files (geosite.dat, geoip.dat) the core reads into [directory]. */
    suspend fun copyAssets(directory: String) = copyAssets(getApplication<Application>(), directory)

    /** Loads the stored servers, in the store's order. */
    suspend fun loadServers() = withContext(Dispatchers.IO) {
        // Only pendingItems is cleared, so smartOperators keeps guids from earlier imports. Guids
        // whose stored config is null are skipped.
        pendingItems.clear()
        PrefsProvider.getServerGuids().forEach { guid ->
            PrefsProvider.getServerConfig(guid)?.let { pendingItems.add(ServersCache(guid, it)) }
        }
    }

}
