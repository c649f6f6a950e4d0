/*
 * Bundles the app, admob and appUpdate sections of the settings JSON. It arrives as the data
 * payload of SettingsConfigResponseEntity.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SettingsConfigModelEntity(
    @SerializedName("app") val app: AppModelEntity,
    @SerializedName("admob") val admob: AdmobModelEntity,
    @SerializedName("appUpdate") val appUpdate: AppUpdateModelEntity
)
