/*
 * Keeps servers in the servers SharedPreferences file. It holds a Gson JSON array of guids, each
 * profile as JSON under profile_ plus its guid, its raw text under raw_ plus its guid, and the
 * selected guid. Every write uses apply, so memory is updated at once and the disk write follows
 * later. Settings wraps the separate settings file.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.app.v2ray.dto.ProfileItem
import java.util.UUID

/**
 * The server store the VPN layer reads: guid -> profile, guid -> raw config, the ordered guid list and
 * the selected guid; plus the VPN settings store.
 */
object PrefsProvider {

    private const val SELECTED = "selected_server"
    private const val GUIDS = "server_guids"
    private const val PROFILE = "profile_"
    private const val RAW = "raw_"

    private val servers: SharedPreferences
        get() = App.get().getSharedPreferences("servers", Context.MODE_PRIVATE)

    /** The VPN settings store. Each write is stored at once. */
    class Settings(private val prefs: SharedPreferences) {
        fun readString(key: String, default: String): String? = prefs.getString(key, default)
        fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    }

    fun prefs() = Settings(App.get().getSharedPreferences("settings", Context.MODE_PRIVATE))
    fun getDefaultPrefs() = prefs()

    /**
     * An unset selection reads as the empty string, never null.
     */
    fun getSelectedServer(): String = servers.getString(SELECTED, "") ?: ""
    fun setSelectedServer(guid: String) = servers.edit().putString(SELECTED, guid).apply()

    /**
     * A missing list gives a new empty list. The result is freshly parsed, so changing it stores
     * nothing until saveGuids is called.
     */
    fun getServerGuids(): MutableList<String> =
        servers.getString(GUIDS, null)?.let {
            AppContainer.gson.fromJson<MutableList<String>>(it, object : TypeToken<MutableList<String>>() {}.type)
        } ?: mutableListOf()

    fun saveGuids(guids: List<String>) = servers.edit().putString(GUIDS, AppContainer.gson.toJson(guids)).apply()

    /** Stores the profile under a new guid, first in the list, and selects it. */
    fun saveServerConfig(item: ProfileItem): String {
        // A random UUID with its four dashes removed, giving 32 hex characters.
        val guid = UUID.randomUUID().toString().replace("-", "")
        servers.edit().putString(PROFILE + guid, AppContainer.gson.toJson(item)).apply()
        // The new guid goes first and the rest keep their order, e.g. [a, b] becomes [new, a, b].
        saveGuids(listOf(guid) + getServerGuids())
        setSelectedServer(guid)
        return guid
    }

    fun getServerConfig(guid: String): ProfileItem? =
        servers.getString(PROFILE + guid, null)?.let { AppContainer.gson.fromJson(it, ProfileItem::class.java) }

    fun saveServerRaw(guid: String, raw: String) = servers.edit().putString(RAW + guid, raw).apply()
    fun getServerRaw(guid: String): String? = servers.getString(RAW + guid, null)

    /**
     * Clears every key of the servers file: profiles, raw configs, the guid list and the selection
     * alike. The settings file is untouched.
     */
    fun removeAllServers() = servers.edit().clear().apply()

    /** The smart-server guids, in store order. */
    fun smartIspList(): MutableList<String> = getServerGuids()

    /** A new choice replaces the stored servers before it is applied. */
    fun update() = removeAllServers()
}
