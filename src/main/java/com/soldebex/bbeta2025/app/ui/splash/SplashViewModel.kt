package com.soldebex.bbeta2025.app.ui.splash

import app.autoconnect.RequestConfig
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.prefs.PrefsProvider
import s2.GetSettingsConfigUseCase
import s2.GetSmartOperatorsListUseCase
import s2.SaveSettingsConfigUseCase
import s2.SendAdvertiseInfoUseCase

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
     * A missing or null cached subscription id becomes an empty string, so this is never null.
     */
    val subscriptionId: String = PrefsProvider.getDefaultPrefs().readString("cache_subscription_id", "") ?: ""
    val packageName = ""

    private val pendingSaveConfig = ArrayList<Any>()

    /**
     * The config holder is built on first access, not when the view model is created.
     */
    val configHolder by lazy(RequestConfig(3))

}
