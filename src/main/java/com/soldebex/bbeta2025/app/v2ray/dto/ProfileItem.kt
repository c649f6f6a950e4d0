/*
 * A mutable record that ServerImporter fills field by field and buildConfig reads back. Only
 * configType is fixed at construction, and fields that a protocol does not use stay null.
 */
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
    /** The user: vless and vmess by id (with vless's encryption and flow, vmess's alterId and its security as encryption). */
    var id: String? = null,
    var encryption: String? = null,
    var flow: String? = null,
    var alterId: Int? = null,
    /** socks' user and password; trojan's and ss' password, with ss' method. */
    var username: String? = null,
    var password: String? = null,
    var method: String? = null,
    /** The transport: network, security (tls, reality) with its server name, and the path and host of ws, http and httpupgrade. */
    var network: String? = null,
    var security: String? = null,
    var sni: String? = null,
    var host: String? = null,
    var path: String? = null,
) {
    companion object {
        /**
         * Everything at its default: remarks and subscriptionId empty, the rest null.
         */
        fun create(configType: EConfigType) = ProfileItem(configType)
    }
}
