package com.soldebex.bbeta2025.app.ui.servers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.Flow
import usecase.GetServersUseCase

/** The server list screen's data. */
class ServerViewModel(application: Application, private val getServersUseCase: GetServersUseCase) :
    AndroidViewModel(application) {

    /** The server list as the backend encodes it; util.ViewFinder.decrypt turns it into the operators' JSON. */
    fun fetchEncryptedServers(): Flow<String> = getServersUseCase.repository.fetchEncryptedServers()
}
