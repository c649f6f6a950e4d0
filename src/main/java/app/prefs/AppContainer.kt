/*
 * Maps app-wide flags onto AppPreferences keys. Several names write the same key, so setting one
 * changes what the other reads. analytics and preferences are getters, evaluated on each access.
 */
package app.prefs

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key

/**
 * App-wide state. Setters write the preference that the rest of the code reads; the flags that
 * nothing reads are not kept.
 */
object AppContainer {

    val gson = Gson()
    /**
     * getInstance is called on every read, with the App instance as the context.
     */
    val analytics: FirebaseAnalytics get() = FirebaseAnalytics.getInstance(App.get())
    val preferences get() = AppPreferences

    fun setSmartActive(active: Boolean) = Key.SMART_ACTIVE.setBoolean(active)
    /**
     * Running and active share SMART_ACTIVE, so setSmartRunning(false) also makes the smart
     * feature read as inactive.
     */
    fun setSmartRunning(running: Boolean) = setSmartActive(running)
    fun setSmartFinished(finished: Boolean) {}
    fun setForeignSmart(foreign: Boolean) = Key.FOREIGN_SMART.setBoolean(foreign)

    /** Limited means this app's VPN service is not running. */
    fun setLimited(limited: Boolean) = setVpnRunning(!limited)
    /**
     * setLimited(true) writes false here, and setLimited(false) writes true.
     */
    fun setVpnRunning(running: Boolean) = Key.CONNECTION_STATUS.setBoolean(running)

    /** The auto-connect dialog's fetch is under way. */
    fun setInProgress(inProgress: Boolean) = Key.AUTO_DIALOG_SHOWED.setBoolean(inProgress)
    fun setLoading(loading: Boolean) = setInProgress(loading)

    fun setBaseUrl(url: String) = Key.BASE_URL.setString(url)
    fun setAdShown(shown: Boolean) {}
    fun setAdsReady(ready: Boolean) {}
    fun setInForeground(foreground: Boolean) {}

    fun appVersion(): Float = Key.APP_VERSION.getFloat()
    /**
     * This also reads APP_VERSION, so it always equals appVersion(). isForceUpdate and
     * hasSpecialAccess likewise both read FORCE_UPDATE.
     */
    fun latestVersion(): Float = appVersion()
    fun isForceUpdate(): Boolean = Key.FORCE_UPDATE.getBoolean()
    fun hasSpecialAccess(): Boolean = isForceUpdate()
}
