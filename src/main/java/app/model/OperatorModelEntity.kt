/*
 * Groups location entries under one operator name, as parsed from JSON by Gson.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class OperatorModelEntity(
    @SerializedName("operator") val operator: String,
    @SerializedName("countries") val countries: List<LocationModelEntity>
)
