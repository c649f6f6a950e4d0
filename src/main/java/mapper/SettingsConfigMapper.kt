/*
 * Turns the settings answer into SettingsConfig in three parts: app options, ad settings and
 * update info. Checks run first, so an error answer or a missing data section throws before
 * anything is read. The rest is a field-by-field copy with no conversion, defaults or validation
 * of the values themselves.
 */
package mapper

import app.model.SettingsConfigResponseEntity
import com.soldebex.bbeta2025.app.dto.AdConfigHolder
import com.soldebex.bbeta2025.app.dto.AdUnits
import com.soldebex.bbeta2025.app.dto.AppConfig
import com.soldebex.bbeta2025.app.dto.SettingsConfig
import com.soldebex.bbeta2025.app.dto.UpdateInfo

/** Maps the settings answer to the app's settings; any status but 200 or 201, or no data, fails the fetch. */
class SettingsConfigMapper(private val kind: Int) {

    fun map(entity: SettingsConfigResponseEntity): SettingsConfig {
        // Example: status 500 with message "x" throws IllegalStateException("Settings answered
        // 500: x").
        check(entity.status == 200 || entity.status == 201) { "Settings answered ${entity.status}: ${entity.message}" }
        // From here on, data is non-null; a null data section throws IllegalStateException.
        val data = checkNotNull(entity.data) { "Settings answered no data" }
        val app = data.app
        val ads = data.admob
        val update = data.appUpdate
        // The arguments are positional. Their order must match each constructor's parameter order,
        // and swapping two of the same type still compiles but stores each setting under the
        // other's name.
        return SettingsConfig(
            AppConfig(
                app.UserConnectionLimit, app.telegram, app.instagram, app.youtube, app.googlePlayLink, app.autoConnect,
                app.email, app.policyLink, app.aboutLink, app.afbvpn, app.afbvpnir, app.afbvpnfor, app.connectDelay,
                app.disconnectDelay, app.autoConnectHandlerTime, app.autoConnectPing, app.connectingPing, app.dnsServer,
                app.clickToContinue, app.foreignSmart, app.delaySmart, app.smartServer, app.loadSmartTogether,
                app.selectedTimeZones, app.blockedTimeZones
            ),
            AdConfigHolder(
                ads.showAdmobAds,
                AdUnits(
                    ads.appId, ads.appOpenUnit, ads.appOpenActive, ads.appOpenInIran, ads.banner1Unit, ads.banner1Active,
                    ads.banner1IranOnly, ads.banner2Unit, ads.banner2Active, ads.banner2Iran, ads.banner3Unit,
                    ads.banner3Active, ads.banner3Iran, ads.rewardUnit, ads.rewardActive, ads.rewDisUnit, ads.rewDisActive,
                    ads.rewConUnit, ads.rewConActive, ads.intDisUnit, ads.intDisActive, ads.intConUnit, ads.intConActive,
                    ads.gdprActive, ads.smartConActive, ads.smartDisActive, ads.smartConUnit, ads.smartDisUnit,
                    ads.smartConInterval, ads.smartDisInterval
                )
            ),
            UpdateInfo(update.appVersion, update.forceUpdate, update.updateText, update.englishUpdateText)
        )
    }
}
