package app.model

import com.google.gson.annotations.SerializedName

/**
 * The ad settings. Unit ids are null when a unit is not configured.
 */
data class AdmobModelEntity(
    @SerializedName("showAdmobAds") val showAdmobAds: Boolean,
    @SerializedName("appId") val appId: String?,
    @SerializedName("appOpenUnit") val appOpenUnit: String?,
    @SerializedName("appOpenActive") val appOpenActive: Boolean,
    @SerializedName("appOpenInIran") val appOpenInIran: Boolean,
    @SerializedName("banner1Unit") val banner1Unit: String?,
    @SerializedName("banner1Active") val banner1Active: Boolean,
    @SerializedName("banner1IranOnly") val banner1IranOnly: Boolean,
    @SerializedName("banner2Unit") val banner2Unit: String?,
    @SerializedName("banner2Active") val banner2Active: Boolean,
    @SerializedName("banner2Iran") val banner2Iran: Boolean,
    @SerializedName("banner3Unit") val banner3Unit: String?,
    @SerializedName("banner3Active") val banner3Active: Boolean,
    @SerializedName("banner3Iran") val banner3Iran: Boolean,
    @SerializedName("rewardUnit") val rewardUnit: String?,
    @SerializedName("rewardActive") val rewardActive: Boolean,
    @SerializedName("rewDisUnit") val rewDisUnit: String?,
    @SerializedName("rewDisActive") val rewDisActive: Boolean,
    @SerializedName("rewConUnit") val rewConUnit: String?,
    @SerializedName("rewConActive") val rewConActive: Boolean,
    @SerializedName("intDisUnit") val intDisUnit: String?,
    @SerializedName("intDisActive") val intDisActive: Boolean,
    @SerializedName("intConUnit") val intConUnit: String?,
    @SerializedName("intConActive") val intConActive: Boolean,
    @SerializedName("gdprActive") val gdprActive: Boolean,
    @SerializedName("smartConActive") val smartConActive: Boolean,
    @SerializedName("smartDisActive") val smartDisActive: Boolean,
    @SerializedName("smartConUnit") val smartConUnit: String?,
    @SerializedName("smartDisUnit") val smartDisUnit: String?,
    @SerializedName("smartConInterval") val smartConInterval: Int,
    @SerializedName("smartDisInterval") val smartDisInterval: Int
)
