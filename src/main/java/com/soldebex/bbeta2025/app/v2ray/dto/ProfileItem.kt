package com.soldebex.bbeta2025.app.v2ray.dto

/**
 * One stored server: where it is and how to reach it.
 */
data class ProfileItem(
    val configType: EConfigType,
    var remarks: String = "",
    var server: String? = null,
    var serverPort: String? = null,
    var subscriptionId: String = "",
) {
    companion object {
        fun create(configType: EConfigType) = ProfileItem(configType)
    }
}
