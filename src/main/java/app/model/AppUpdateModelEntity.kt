/*
 * Describes update details that Gson places in SettingsConfigModelEntity.appUpdate. Because
 * appVersion is held as a Float, a value of 2.10 reads the same as 2.1.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AppUpdateModelEntity(
    @SerializedName("appVersion") val appVersion: Float,
    @SerializedName("forceUpdate") val forceUpdate: Boolean,
    @SerializedName("updateText") val updateText: String,
    @SerializedName("englishUpdateText") val englishUpdateText: String
)
