package app.model

import com.google.gson.annotations.SerializedName

/** What the splash tells the backend about the device: its time zone id. */
data class AdvertiseInfoRequest(
    @SerializedName("timezone") val timezone: String
)
