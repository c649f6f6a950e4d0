/*
 * Top-level settings response, where the JSON key statusCode fills status. Because data is
 * nullable, the nested sections exist only when the JSON includes them.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SettingsConfigResponseEntity(
    @SerializedName("data") val data: SettingsConfigModelEntity?,
    @SerializedName("statusCode") val status: Int,
    @SerializedName("message") val message: String?
)
