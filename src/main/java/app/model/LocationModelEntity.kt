/*
 * Describes one location entry parsed by Gson, with its servers nested as ServerModelEntity items.
 * Lists of these form ResponseEntity.data and OperatorModelEntity.countries.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class LocationModelEntity(
    @SerializedName("name")
    val name: String,

    @SerializedName("flagUrl")
    val flagUrl: String,

    @SerializedName("briefName")
    val briefName: String,

    @SerializedName("servers")
    val servers: List<ServerModelEntity>
)
