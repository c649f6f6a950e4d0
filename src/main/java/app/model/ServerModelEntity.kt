/*
 * Describes one server entry inside LocationModelEntity.servers. Ping is kept as a String, so
 * numeric comparison needs parsing. Missing id or count values read as zero.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ServerModelEntity(
    @SerializedName("name")
    val name: String,
    @SerializedName("ping")
    val ping: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("count")
    val count: Int,
    @SerializedName("ip")
    val ip: String,
    @SerializedName("address")
    val address: String
)
