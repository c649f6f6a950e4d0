package com.soldebex.bbeta2025.app.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import s2.FcmUseCase
import s2.GetConnectionStatusUseCase
import s2.GetServersUseCase
import s2.GetSettingsConfigUseCase
import s2.SaveSettingsConfigUseCase

/** The main screen's state and data. */
class MainViewModel(
    application: Application,
    private val getServersUseCase: GetServersUseCase,
    private val fcmUseCase: FcmUseCase,
    private val getSettingsConfigUseCase: GetSettingsConfigUseCase,
    private val saveSettingsConfigUseCase: SaveSettingsConfigUseCase,
    private val getConnectionStatusUseCase: GetConnectionStatusUseCase
) : AndroidViewModel(application) {

    /** The server list's repository, read under both names. */
    val App_rep get() = getServersUseCase.repository
    val repository get() = getServersUseCase.repository
}
