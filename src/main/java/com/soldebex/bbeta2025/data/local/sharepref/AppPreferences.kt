/*
 * Keeps the app's settings in one SharedPreferences file, each enum constant's name doubling as
 * its stored key. Access is lazy: the prefs getter binds the file through App.get() if init has
 * not run yet. Only getBoolean and getString fall back to a constant's constructor default.
 * Numeric getters fall back to zero, and getStringList falls back to null. Writes go through
 * apply, so memory updates at once and the disk write follows asynchronously.
 */
package com.soldebex.bbeta2025.data.local.sharepref

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soldebex.bbeta2025.app.App

/**
 * The app's settings, one SharedPreferences file. Each [Key] reads and writes its own value; a key
 * that was never written reads its default. A null written through setString, setInt or
 * setStringList removes the value, so the default shows again.
 */
object AppPreferences {

    /**
     * Null until init runs or prefs is first read.
     */
    private var store: SharedPreferences? = null

    /** Binds the store to the app's preferences file; App.onCreate calls it first. */
    fun init(context: Context) {
        // The application context is used so no activity is held by this singleton.
        store = context.applicationContext.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    }

    /**
     * Binds the store on first use when init was skipped, so reads never see a null store.
     */
    private val prefs: SharedPreferences
        get() = store ?: App.get().let { init(it); store!! }

    /**
     * One Gson serves every string-list read and write.
     */
    private val gson = Gson()

    /**
     * default is untyped. BASE_URL's String is seen only by getString, and IS_FIRST_TIME_LAUNCH's
     * true only by getBoolean.
     */
    enum class Key(private val default: Any? = null) {
        ABOUT_LINK, APP_ID, APP_LAUNCH_COUNT, APP_OPEN_ACTIVE, APP_OPEN_AD_UNIT, APP_OPEN_IN_IRAN, APP_VERSION,
        AUTO_CONNECT, AUTO_CONNECT_PING, AUTO_DIALOG_SHOWED,
        BANNER_NATIVE1_IN_IRAN, BANNER_NATIVE2_IN_IRAN, BANNER_NATIVE3_IN_IRAN,
        BANNER_NATIVE_ACTIVE_1, BANNER_NATIVE_ACTIVE_2, BANNER_NATIVE_ACTIVE_3,
        BANNER_NATIVE_AD_UNIT_1, BANNER_NATIVE_AD_UNIT_2, BANNER_NATIVE_AD_UNIT_3,
        // The first API mirror, the one ServerFallbackCall picks outside Asia/Tehran.
        BASE_URL("https://server-a.example"),
        BLOCKED_TIMEZONES, CLICK_TO_CON, CONNECTION_PING, CONNECTION_STATUS, CONNECTION_TIMER, CONNECT_DELAY,
        DELAY_SMART, DIS_CONNECT_DELAY, DNS_SERVER, EMAIL_ADDRESS, ENGLISH_UPDATE_TEXT, FCM_TOKEN, FORCE_LIMIT,
        FORCE_UPDATE, FOREIGN_SMART, GOOGLE_PLAY_LINK, INSTAGRAM_ADDRESS,
        INTERSTITIAL_CONNECT_AD_UNIT, INTERSTITIAL_DISCONNECT_AD_UNIT, INTERSTITIAL_SMART_CONNECT_AD_UNIT,
        INTERSTITIAL_SMART_DISCONNECT_AD_UNIT, INT_CON_ACTIVE, INT_DIS_ACTIVE, INT_SMART_CON_ACTIVE,
        INT_SMART_CON_INTERVAL, INT_SMART_DISCONNECT_ACTIVE, INT_SMART_DISCONNECT_INTERVAL,
        IS_FIRST_TIME_LAUNCH(true),
        IS_GDPR_ACTIVE, IS_IRANIAN_USER, IS_IRANIAN_USER_BY_SERVER, IS_UI_ON_CONNECTED_STATE, LOAD_ADS_BY_VPN,
        LOAD_SMART_TOGETHER, LOCATION_NAME, POLICY_LINK, REWARD_AD_UNIT, REWARD_INTERSTITIAL_CONNECT_AD_UNIT,
        REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT, REW_ACTIVE, REW_INT_CON_ACTIVE, REW_INT_DIS_ACTIVE,
        SELECTED_LOCATION, SELECTED_LOCATION_SERVER_INDEX, SELECTED_TIMEZONES, SHOW_ADMOB_ADS, SMART_ACTIVE,
        SMART_SERVER, TELEGRAM_ADDRESS, UPDATE_LINK, UPDATE_TEXT, USER_AUTO_HANDLER, USER_CONNECTION_LIMIT,
        YOUTUBE_ADDRESS;

        // A non-Boolean or absent default reads as false. IS_FIRST_TIME_LAUNCH never written reads
        // true; AUTO_CONNECT reads false.
        fun getBoolean(): Boolean = prefs.getBoolean(name, default as? Boolean ?: false)
        fun setBoolean(value: Boolean) = prefs.edit().putBoolean(name, value).apply()

        // The constructor default plays no part here, so an unwritten key reads 0. A key stored
        // under another type makes SharedPreferences throw ClassCastException.
        fun getInt(): Int = prefs.getInt(name, 0)
        fun setInt(value: Int?) = edit(value) { putInt(name, it) }

        fun getLong(): Long = prefs.getLong(name, 0L)
        fun setLong(value: Long) = prefs.edit().putLong(name, value).apply()

        fun getFloat(): Float = prefs.getFloat(name, 0f)
        fun setFloat(value: Float) = prefs.edit().putFloat(name, value).apply()

        // An unwritten BASE_URL returns its default string; an unwritten key with no String
        // default returns null.
        fun getString(): String? = prefs.getString(name, default as? String)
        fun setString(value: String?) = edit(value) { putString(name, it) }

        /** Stored as JSON, so order is kept and null stays null. */
        fun getStringList(): List<String>? =
            prefs.getString(name, null)?.let { gson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type) }
        // ["a","b"] is kept as the JSON text ["a","b"], and null removes the entry so
        // getStringList returns null again.
        fun setStringList(value: List<String>?) = edit(value) { putString(name, gson.toJson(it)) }

        // One editor carries either the remove or the put, so a single apply commits the change.
        private fun <T : Any> edit(value: T?, put: SharedPreferences.Editor.(T) -> SharedPreferences.Editor) {
            val editor = prefs.edit()
            if (value == null) editor.remove(name) else editor.put(value)
            editor.apply()
        }
    }
}
