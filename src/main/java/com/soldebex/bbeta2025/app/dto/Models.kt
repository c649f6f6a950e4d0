/*
 * Describes the server list as Gson reads it: each operator lists locations, and each location
 * lists its servers. Gson builds these classes without calling their constructors, so a key
 * missing from the JSON leaves a non-null field null.
 */
package com.soldebex.bbeta2025.app.dto

import com.google.gson.annotations.SerializedName

/** The decoded server list: operators, their countries, their servers. Field names are the JSON keys. */
data class OperatorModel(
    @SerializedName("operator") val operator: String,
    @SerializedName("countries") val countries: List<LocationModel>
)

/**
 * One country of an operator, with its flag image address, its short name and its servers.
 */
data class LocationModel(
    @SerializedName("name") val name: String,
    @SerializedName("flagUrl") val flagUrl: String,
    @SerializedName("briefName") val briefName: String,
    @SerializedName("servers") val servers: List<ServerModel>
)

/** address holds a share link, or a full JSON config when it contains "{". */
data class ServerModel(
    @SerializedName("name") val name: String,
    @SerializedName("ping") val ping: String,
    @SerializedName("id") val id: Int,
    @SerializedName("count") val count: Int,
    @SerializedName("ip") val ip: String,
    @SerializedName("address") val address: String
)
