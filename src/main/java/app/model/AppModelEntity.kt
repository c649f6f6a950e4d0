/*
 * Holds the app-wide settings that Gson reads from JSON, binding each property to the key named in
 * its @SerializedName annotation. It is reached as the app field of SettingsConfigModelEntity.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Some properties are nullable: dnsServer, delaySmart, smartServer and both time-zone lists. Any
 * of these may be absent, so readers must null-check them. Gson sets fields without calling this
 * constructor. A missing key can therefore leave a non-nullable String null, or a numeric or
 * Boolean field at zero or false.
 */
data class AppModelEntity(
    @SerializedName("UserConnectionLimit") val UserConnectionLimit: Int,
    @SerializedName("telegram") val telegram: String,
    @SerializedName("instagram") val instagram: String,
    @SerializedName("youtube") val youtube: String,
    @SerializedName("googlePlayLink") val googlePlayLink: String,
    @SerializedName("autoConnect") val autoConnect: Boolean,
    @SerializedName("email") val email: String,
    @SerializedName("policyLink") val policyLink: String,
    @SerializedName("aboutLink") val aboutLink: String,
    @SerializedName("afbvpn") val afbvpn : Boolean,
    @SerializedName("afbvpnir") val afbvpnir : Boolean,
    @SerializedName("afbvpnfor") val afbvpnfor : Boolean,
    @SerializedName("connectDelay") val connectDelay: Int,
    @SerializedName("disconnectDelay") val disconnectDelay: Int,
    @SerializedName("autoConnectHandlerTime") val autoConnectHandlerTime: Long,
    @SerializedName("autoConnectPing") val autoConnectPing: Boolean,
    @SerializedName("connectingPing") val connectingPing: Boolean,
    @SerializedName("dnsServer") val dnsServer: String?,
    @SerializedName("clickToContinue") val clickToContinue: Boolean,
    @SerializedName("foreignSmart") val foreignSmart: Boolean,
    @SerializedName("delaySmart") val delaySmart: Int?,
    @SerializedName("smartServer") val smartServer: String?,
    @SerializedName("loadSmartTogether") val loadSmartTogether: Boolean,
    @SerializedName("selectedTimeZones") val selectedTimeZones: List<String>?,
    @SerializedName("blockedTimeZones") val blockedTimeZones: List<String>?

)
