/*
 * Holds the main screen's state: the tunnel flag mirrored from V2RayServiceManager, a separate
 * connected flag the screen sets itself, and the servers imported here. On creation it sends the
 * push token once, in a coroutine tied to this view model. applyServerConfig hands the text to
 * ServerImporter, which saves and selects the servers, and then appends whatever it saved to
 * serversCache. This class only ever adds to that list.
 */
package com.soldebex.bbeta2025.app.ui.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.soldebex.bbeta2025.app.v2ray.ServerImporter
import com.soldebex.bbeta2025.app.v2ray.dto.ServersCache
import com.soldebex.bbeta2025.app.v2ray.service.V2RayServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import usecase.FcmUseCase
import usecase.GetConnectionStatusUseCase
import usecase.GetServersUseCase
import usecase.GetSettingsConfigUseCase
import usecase.SaveSettingsConfigUseCase

/** The main screen's state and data. */
class MainViewModel(
    application: Application,
    private val getServersUseCase: GetServersUseCase,
    private val fcmUseCase: FcmUseCase,
    private val getSettingsConfigUseCase: GetSettingsConfigUseCase,
    private val saveSettingsConfigUseCase: SaveSettingsConfigUseCase,
    private val getConnectionStatusUseCase: GetConnectionStatusUseCase
) : AndroidViewModel(application) {

    /**
     * Runs once for each view model instance, so the token is sent again only after this view
     * model is cleared and a new one is created.
     */
    init {
        // The stored push token goes to the backend once; a failure is only logged.
        viewModelScope.launch {
            // flowOn moves only the upstream work onto IO, and catch sees only upstream failures;
            // the empty collect is what makes the flow run at all.
            fcmUseCase.execute().flowOn(Dispatchers.IO).catch { Log.e("fcm", "token not sent", it) }.collect()
        }
    }

    /** The server list's repository, read under both names. */
    val App_rep get() = getServersUseCase.repository
    val repository get() = getServersUseCase.repository

    /** The tunnel is up. */
    val isRunning: StateFlow<Boolean> = V2RayServiceManager.running

    /** The screen shows the connected state. */
    val isConnected = MutableStateFlow(false)

    /** The servers imported on this screen. */
    val serversCache = mutableListOf<ServersCache>()

    /**
     * Imports a server (a share link, several one a line, or a JSON config) and selects it; false when
     * nothing could be read.
     */
    fun applyServerConfig(config: String): Boolean =
        ServerImporter.import(config).also { serversCache.addAll(it) }.isNotEmpty()
}
