/*
 * Downloads the remote settings config, copies its fields into AppPreferences, fills defaults and
 * then routes the splash screen, all under a 10-second timeout. One collectLatest block both
 * stores the values and decides navigation, and later checks read back preferences just written,
 * so the writes must come first. Users reach the main screen with ads marked not ready unless
 * smart ads are active, have a unit and the launch count has reached an interval. Past those
 * gates, Iranian users go through VPN permission and the smart server, and foreign users to an ad,
 * the second splash or main. Timeouts and other failures also fall back to main.
 */
package app.splash

import kotlinx.coroutines.Dispatchers
import java.util.TimeZone
import android.util.Log
import app.prefs.AppContainer
import com.soldebex.bbeta2025.app.util.ErrorLogger
import app.prefs.PrefsProvider
import util.ViewFinder
import com.soldebex.bbeta2025.app.ui.smartsplash.SecondSplashActivity
import com.soldebex.bbeta2025.app.ui.splash.SplashActivity
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences
import android.content.Intent
import android.net.VpnService
import java.net.SocketTimeoutException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn

/**
 * Must run inside a coroutine. Collection runs in the caller's context because flowOn only moves
 * the upstream fetch to Dispatchers.IO, so the activity calls inside the block run where the
 * caller launched.
 */
suspend fun fetchDataWithTimeout(activity: SplashActivity) {
    try {
        // The timeout covers the whole collection, not just the network call. If the flow has not
        // completed within 10000 ms it throws TimeoutCancellationException, which the first catch
        // clause handles.
        withTimeout(10000L) {
            // collectLatest cancels the block still running for an earlier emission when a new
            // config arrives, so only the latest config finishes its writes and routing.
            activity.viewModel.getSettingsConfigUseCase.repository.remoteDataSource.getSettingsConfig().flowOn(Dispatchers.IO).collectLatest { settingsConfig ->
                    val config = settingsConfig.config
                    val adConfigHolder = settingsConfig.adConfigHolder
                    val updateInfo = settingsConfig.updateInfo

                    // Raw remote values are copied first. SMART_SERVER, DNS_SERVER and DELAY_SMART
                    // written here may be overwritten below by decoded or defaulted values.
                    AppPreferences.Key.TELEGRAM_ADDRESS.setString(config.telegramAddress)
                    AppPreferences.Key.INSTAGRAM_ADDRESS.setString(config.instagramAddress)
                    AppPreferences.Key.YOUTUBE_ADDRESS.setString(config.youtubeAddress)
                    AppPreferences.Key.GOOGLE_PLAY_LINK.setString(config.googlePlayLink)
                    AppPreferences.Key.AUTO_CONNECT.setBoolean(config.autoConnect)
                    AppPreferences.Key.EMAIL_ADDRESS.setString(config.emailAddress)
                    AppPreferences.Key.POLICY_LINK.setString(config.policyLink)
                    AppPreferences.Key.ABOUT_LINK.setString(config.aboutLink)
                    AppPreferences.Key.USER_CONNECTION_LIMIT.setInt(config.userConnectionLimit)
                    AppPreferences.Key.CONNECT_DELAY.setInt(config.connectDelay)
                    AppPreferences.Key.DIS_CONNECT_DELAY.setInt(config.disconnectDelay)
                    AppPreferences.Key.USER_AUTO_HANDLER.setLong(config.userAutoHandler)
                    AppPreferences.Key.CONNECTION_PING.setBoolean(config.connectionPing)
                    AppPreferences.Key.DNS_SERVER.setString(config.dnsServer)
                    AppPreferences.Key.AUTO_CONNECT_PING.setBoolean(config.autoConnectPing)
                    AppPreferences.Key.CLICK_TO_CON.setBoolean(config.clickToConnect)
                    AppPreferences.Key.FOREIGN_SMART.setBoolean(config.foreignSmart)
                    AppPreferences.Key.DELAY_SMART.setInt(config.delaySmart)
                    AppPreferences.Key.SMART_SERVER.setString(config.smartServer)
                    AppPreferences.Key.LOAD_SMART_TOGETHER.setBoolean(config.loadSmartTogether)
                    AppPreferences.Key.SELECTED_TIMEZONES.setStringList(config.selectedTimezones)
                    AppPreferences.Key.BLOCKED_TIMEZONES.setStringList(config.blockedTimezones)

                    AppPreferences.Key.SHOW_ADMOB_ADS.setBoolean(adConfigHolder.showAdmobAds)

                    val adUnits = adConfigHolder.adUnits
                    AppPreferences.Key.APP_ID.setString(adUnits.appId)
                    AppPreferences.Key.APP_OPEN_AD_UNIT.setString(adUnits.appOpenUnit)
                    AppPreferences.Key.APP_OPEN_ACTIVE.setBoolean(adUnits.appOpenActive)
                    AppPreferences.Key.APP_OPEN_IN_IRAN.setBoolean(adUnits.appOpenInIran)
                    AppPreferences.Key.BANNER_NATIVE_AD_UNIT_1.setString(adUnits.banner1Unit)
                    AppPreferences.Key.BANNER_NATIVE_ACTIVE_1.setBoolean(adUnits.banner1Active)
                    AppPreferences.Key.BANNER_NATIVE1_IN_IRAN.setBoolean(adUnits.banner1IranOnly)
                    AppPreferences.Key.BANNER_NATIVE_AD_UNIT_2.setString(adUnits.banner2Unit)
                    AppPreferences.Key.BANNER_NATIVE_ACTIVE_2.setBoolean(adUnits.banner2Active)
                    AppPreferences.Key.BANNER_NATIVE2_IN_IRAN.setBoolean(adUnits.banner2Iran)
                    AppPreferences.Key.BANNER_NATIVE_AD_UNIT_3.setString(adUnits.banner3Unit)
                    AppPreferences.Key.BANNER_NATIVE_ACTIVE_3.setBoolean(adUnits.banner3Active)
                    AppPreferences.Key.BANNER_NATIVE3_IN_IRAN.setBoolean(adUnits.banner3Iran)
                    AppPreferences.Key.REWARD_AD_UNIT.setString(adUnits.rewardUnit)
                    AppPreferences.Key.REW_ACTIVE.setBoolean(adUnits.rewardActive)
                    AppPreferences.Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.setString(adUnits.rewDisUnit)
                    AppPreferences.Key.REW_INT_DIS_ACTIVE.setBoolean(adUnits.rewDisActive)
                    AppPreferences.Key.REWARD_INTERSTITIAL_CONNECT_AD_UNIT.setString(adUnits.rewConUnit)
                    AppPreferences.Key.REW_INT_CON_ACTIVE.setBoolean(adUnits.rewConActive)
                    AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.setString(adUnits.intDisUnit)
                    AppPreferences.Key.INT_DIS_ACTIVE.setBoolean(adUnits.intDisActive)
                    AppPreferences.Key.INTERSTITIAL_CONNECT_AD_UNIT.setString(adUnits.intConUnit)
                    AppPreferences.Key.INT_CON_ACTIVE.setBoolean(adUnits.intConActive)
                    AppPreferences.Key.IS_GDPR_ACTIVE.setBoolean(adUnits.gdprActive)
                    AppPreferences.Key.UPDATE_TEXT.setString(updateInfo.updateText)
                    AppPreferences.Key.ENGLISH_UPDATE_TEXT.setString(updateInfo.englishUpdateText)

                    // Several keys are written a second time from the same sources. The smart
                    // interstitial units, their active flags and intervals, APP_VERSION,
                    // FORCE_UPDATE and UPDATE_LINK (taken from the Play link) are first set here.
                    val adConfig = settingsConfig.adConfigHolder
                    AppPreferences.Key.APP_OPEN_ACTIVE.setBoolean(adConfig.adUnits.appOpenActive)
                    AppPreferences.Key.APP_OPEN_IN_IRAN.setBoolean(adConfig.adUnits.appOpenInIran)
                    AppPreferences.Key.INT_SMART_CON_ACTIVE.setBoolean(adConfig.adUnits.smartConActive)
                    AppPreferences.Key.INT_SMART_DISCONNECT_ACTIVE.setBoolean(adConfig.adUnits.smartDisActive)
                    AppPreferences.Key.INTERSTITIAL_SMART_CONNECT_AD_UNIT.setString(adConfig.adUnits.smartConUnit)
                    AppPreferences.Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.setString(adConfig.adUnits.smartDisUnit)
                    AppPreferences.Key.INT_SMART_CON_INTERVAL.setInt(adConfig.adUnits.smartConInterval)
                    AppPreferences.Key.INT_SMART_DISCONNECT_INTERVAL.setInt(adConfig.adUnits.smartDisInterval)
                    AppPreferences.Key.APP_VERSION.setFloat(updateInfo.appVersion)
                    AppPreferences.Key.FORCE_UPDATE.setBoolean(updateInfo.forceUpdate)
                    AppPreferences.Key.UPDATE_LINK.setString(config.googlePlayLink)
                    AppPreferences.Key.AUTO_CONNECT.setBoolean(config.autoConnect)
                    AppPreferences.Key.CONNECTION_PING.setBoolean(config.connectionPing)
                    AppPreferences.Key.AUTO_CONNECT_PING.setBoolean(config.autoConnectPing)
                    AppPreferences.Key.LOAD_SMART_TOGETHER.setBoolean(config.loadSmartTogether)
                    AppPreferences.Key.FOREIGN_SMART.setBoolean(config.foreignSmart)
                    AppPreferences.Key.SELECTED_TIMEZONES.setStringList(config.selectedTimezones)
                    AppPreferences.Key.BLOCKED_TIMEZONES.setStringList(config.blockedTimezones)


                    // A null smart server marks ads not ready but leaves SMART_SERVER as written
                    // above. An empty one keeps the empty string, and only a non-empty value is
                    // replaced by the result of ViewFinder.decode.
                    val smartServer = config.smartServer
                    if (smartServer != null) {
                        if (smartServer.isNotEmpty()) {
                            val decodedSmartServer = ViewFinder.decode(activity, smartServer)
                            AppPreferences.Key.SMART_SERVER.setString(decodedSmartServer)
                        }
                    } else {
                        AppContainer.setAdsReady(false)
                    }
                    val dns = config.dnsServer
                    if (dns != null) {
                        AppPreferences.Key.DNS_SERVER.setString(dns)
                    } else {
                        AppPreferences.Key.DNS_SERVER.setString("8.8.8.8")
                    }
                    val delaySmart = config.delaySmart
                    if(delaySmart == null){
                        // A null delaySmart becomes 350; any remote value, including 0, is kept as
                        // is.
                        AppPreferences.Key.DELAY_SMART.setInt(350)
                    }
                    else{
                        AppPreferences.Key.DELAY_SMART.setInt(delaySmart)
                    }

                    // Mirrors the resolved DNS into the PrefsProvider store under pref_vpn_dns. It
                    // has to follow the null default above so the final value is copied.
                    PrefsProvider.prefs().putString("pref_vpn_dns", AppPreferences.Key.DNS_SERVER.getString())

                    // The activity's tag, used as the stage name when logging an ad-mode failure
                    // below.
                    val stage = activity.tag

                    try {
                        val loadAdsAlways = config.loadAdsAlways
                        val loadAdsForIranian = config.loadAdsForIranian
                        val loadAdsForForeign = config.loadAdsForForeign
                        // IS_IRANIAN_USER is read from stored preferences, not from this config,
                        // so it reflects whatever was saved before this fetch.
                        val isIranian = AppPreferences.Key.IS_IRANIAN_USER

                        // The first matching branch wins. For example, with loadAdsAlways false,
                        // an Iranian user and loadAdsForIranian false, the first two tests fail
                        // and the third needs a non-Iranian user, so LOAD_ADS_BY_VPN ends up
                        // false.
                        if (loadAdsAlways) {
                            AppPreferences.Key.LOAD_ADS_BY_VPN.setBoolean(true)
                        } else if (isIranian.getBoolean() && loadAdsForIranian) {
                            AppPreferences.Key.LOAD_ADS_BY_VPN.setBoolean(true)
                        } else if (!isIranian.getBoolean() && loadAdsForForeign) {
                            AppPreferences.Key.LOAD_ADS_BY_VPN.setBoolean(true)
                        } else {
                            AppPreferences.Key.LOAD_ADS_BY_VPN.setBoolean(false)
                        }
                    } catch (e: Exception) {
                        // A failure here is logged and routing continues, leaving LOAD_ADS_BY_VPN
                        // at whatever it held before.
                        ErrorLogger.logException(
                            stage,
                            "setupLoadAdsMode",
                            e,
                            ""
                        )
                    }
                    // When the version is above 3.0 and special access is granted, the connection
                    // limit becomes 380, overriding the remote value written earlier. At exactly
                    // 3.0 the remote value stays.
                    if(3.0f < AppContainer.appVersion() && AppContainer.hasSpecialAccess()){
                        AppPreferences.Key.USER_CONNECTION_LIMIT.setInt(380)
                    }

                    // On a first launch the counter restarts at 0, which the interval gate below
                    // compares against.
                    if (AppPreferences.Key.IS_FIRST_TIME_LAUNCH.getBoolean()) {
                        AppPreferences.Key.APP_LAUNCH_COUNT.setInt(0)
                    }

                    if (AppPreferences.Key.BLOCKED_TIMEZONES.getStringList() != null) {
                        // Sets blockedTimezoneFound when any listed ID equals the device's default
                        // time zone ID. The flag is only ever set to true here, never cleared.
                        AppPreferences.Key.BLOCKED_TIMEZONES.getStringList()!!.forEach { timezone ->
                            Log.d("BLOCKED_TIMEZONE", timezone)
                            if (timezone == TimeZone.getDefault().id) {
                                activity.blockedTimezoneFound = true
                            }
                        }
                    }

                    // Each gate below marks ads not ready, opens the main screen and returns from
                    // this emission's block only; collection of the flow itself goes on.
                    if (!AppPreferences.Key.SMART_ACTIVE.getBoolean()) {
                        AppContainer.setAdsReady(false)
                        activity.goToMainScreen()
                        return@collectLatest
                    }

                    // بررسی وضعیت فعال بودن تبلیغات هوشمند
                    if (!AppPreferences.Key.INT_SMART_CON_ACTIVE.getBoolean() &&
                        !AppPreferences.Key.INT_SMART_DISCONNECT_ACTIVE.getBoolean()
                    ) {
                        // Routing ends here only when both smart interstitials are inactive; one
                        // active flag is enough to continue.
                        AppContainer.setAdsReady(false)
                        activity.goToMainScreen()
                        return@collectLatest
                    }

                    // بررسی وجود واحدهای تبلیغاتی هوشمند
                    if (AppPreferences.Key.INTERSTITIAL_SMART_CONNECT_AD_UNIT.getString() == null &&
                        AppPreferences.Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.getString() == null
                    ) {
                        // This only triggers when both smart unit strings are null; an empty
                        // string still passes the test.
                        AppContainer.setAdsReady(false)
                        activity.goToMainScreen()
                        return@collectLatest
                    }

                    // بررسی تعداد دفعات اجرا نسبت به تکلیف هوشمند
                    if ((AppPreferences.Key.APP_LAUNCH_COUNT.getInt() < AppPreferences.Key.INT_SMART_CON_INTERVAL.getInt()) &&
                        (AppPreferences.Key.APP_LAUNCH_COUNT.getInt() < AppPreferences.Key.INT_SMART_DISCONNECT_INTERVAL.getInt())
                    ) {
                        // For example, a launch count of 2 with intervals 3 and 5 is below both,
                        // so the user goes to main. At count 3 the first comparison fails and
                        // routing continues.
                        AppContainer.setAdsReady(false)
                        activity.goToMainScreen()
                        return@collectLatest
                    }
                    // کاربر ایرانی
                    if (AppPreferences.Key.IS_IRANIAN_USER.getBoolean()) {
                        // VpnService.prepare returns null when the app already holds VPN
                        // permission. Otherwise it returns an Intent, and the activity asks for
                        // permission instead of connecting.
                        val vpnIntent = VpnService.prepare(activity)
                        if (vpnIntent == null) {
                            Log.d("SMART_SERVER", "AppPreferences.smartServer = ${AppPreferences.Key.SMART_SERVER.getString()}")
                            if (!AppPreferences.Key.SMART_SERVER.getString()
                                    .isNullOrEmpty()
                            ) {
                                // Connects through the stored smart server. With no server stored,
                                // the second splash is opened and this activity finishes instead.
                                activity.connectSmartServer()
                            } else {
                                activity.startActivity(Intent(activity, SecondSplashActivity::class.java))
                                activity.finish()
                            }
                        } else {
                            activity.requestVpnPermission()
                        }
                    } else {
                        // کاربر خارجی

                        if (activity.blockedTimezoneFound) {
                            // A foreign user in a blocked time zone gets an ad and then main,
                            // before FOREIGN_SMART is consulted.
                            activity.showAdThenMain()
                            return@collectLatest
                        }

                        if (AppPreferences.Key.FOREIGN_SMART.getBoolean()) {
                            // FOREIGN_SMART sends foreign users to the second splash; otherwise
                            // they reach main with ads marked not ready.
                            activity.startActivity(Intent(activity, SecondSplashActivity::class.java))
                            activity.finish()
                        } else {
                            AppContainer.setAdsReady(false)
                            activity.goToMainScreen()
                        }
                    }

                }
        }
    } catch (exc: TimeoutCancellationException) {
        // Timeout Error
        AppContainer.setAdsReady(false)
        // TimeoutCancellationException is a subclass of CancellationException, so this clause must
        // stay ahead of the CancellationException clause. Otherwise timeouts would be rethrown
        // instead of routed to main.
        activity.goToMainScreen()
        ErrorLogger.logException(
            activity.tag,
            "fetchData",
            exc,
            "lifecycleScope.launch TimeoutCancellationException"
        )


    } catch (exc: SocketTimeoutException) {
        // Timeout Error
        AppContainer.setAdsReady(false)
        // A socket timeout raised by the fetch itself, separate from the coroutine timeout, gets
        // the same fallback.
        activity.goToMainScreen()
        ErrorLogger.logException(
            activity.tag,
            "fetchData",
            exc,
            "lifecycleScope.launch SocketTimeoutException"
        )
    } catch (exc: CancellationException) {
        // The splash was left: nothing is to be shown.
        throw exc
    } catch (exc: Throwable) {
        // Other Error
        AppContainer.setAdsReady(false)
        // Any other failure falls back to main with only its message logged. Cancellation never
        // reaches here, since the earlier clause rethrows it to the caller's scope.
        activity.goToMainScreen()
        Log.e("fetchData", "Error: ${exc.message}")
    }
}
