/*
 * Groups the settings the splash keeps into three parts: general behaviour in AppConfig, ad units
 * in AdConfigHolder and version data in UpdateInfo. All of them are plain data classes, so
 * equality, hashCode and copy cover every field. Nullable fields stand for values the settings may
 * leave out.
 */
package com.soldebex.bbeta2025.app.dto

/** The app's settings as the splash stores them: app config, ad config, update info. */
data class SettingsConfig(
    val config: AppConfig,
    val adConfigHolder: AdConfigHolder,
    val updateInfo: UpdateInfo
)

/**
 * Holds connection, ad and link settings. The delay fields are plain Ints and userAutoHandler is a
 * Long, with no units fixed here. The two timezone lists may be null rather than empty.
 */
data class AppConfig(
    val userConnectionLimit: Int,
    val telegramAddress: String?,
    val instagramAddress: String?,
    val youtubeAddress: String?,
    val googlePlayLink: String?,
    val autoConnect: Boolean,
    val emailAddress: String?,
    val policyLink: String?,
    val aboutLink: String?,
    val loadAdsAlways: Boolean,
    val loadAdsForIranian: Boolean,
    val loadAdsForForeign: Boolean,
    val connectDelay: Int,
    val disconnectDelay: Int,
    val userAutoHandler: Long,
    val autoConnectPing: Boolean,
    val connectionPing: Boolean,
    val dnsServer: String?,
    val clickToConnect: Boolean,
    val foreignSmart: Boolean,
    val delaySmart: Int?,
    val smartServer: String?,
    val loadSmartTogether: Boolean,
    val selectedTimezones: List<String>?,
    val blockedTimezones: List<String>?
)

/**
 * Pairs one ad switch with the full set of unit ids and their flags.
 */
data class AdConfigHolder(val showAdmobAds: Boolean, val adUnits: AdUnits)

/** Ad unit ids are null when a unit is not configured. */
data class AdUnits(
    val appId: String?,
    val appOpenUnit: String?,
    var appOpenActive: Boolean,
    var appOpenInIran: Boolean,
    val banner1Unit: String?,
    val banner1Active: Boolean,
    val banner1IranOnly: Boolean,
    val banner2Unit: String?,
    val banner2Active: Boolean,
    val banner2Iran: Boolean,
    val banner3Unit: String?,
    val banner3Active: Boolean,
    val banner3Iran: Boolean,
    val rewardUnit: String?,
    val rewardActive: Boolean,
    val rewDisUnit: String?,
    val rewDisActive: Boolean,
    val rewConUnit: String?,
    val rewConActive: Boolean,
    val intDisUnit: String?,
    val intDisActive: Boolean,
    val intConUnit: String?,
    val intConActive: Boolean,
    val gdprActive: Boolean,
    val smartConActive: Boolean,
    val smartDisActive: Boolean,
    val smartConUnit: String?,
    val smartDisUnit: String?,
    val smartConInterval: Int,
    val smartDisInterval: Int
)

/**
 * appVersion is a Float, so versions compare as numbers: 3.1 is above 3.0, while "3.10" reads as
 * 3.1.
 */
data class UpdateInfo(
    val appVersion: Float,
    val forceUpdate: Boolean,
    val updateText: String?,
    val englishUpdateText: String?
)
