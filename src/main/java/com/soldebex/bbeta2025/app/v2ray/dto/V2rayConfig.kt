package com.soldebex.bbeta2025.app.v2ray.dto

/**
 * The part of a V2Ray (Xray) JSON config the app reads: its remarks and its outbounds, the servers it
 * connects through. The rest of a config stays in its raw text.
 */
data class V2rayConfig(
    val remarks: String? = null,
    val outbounds: List<OutboundBean>? = null,
) {
    /** The first outbound whose protocol is a proxy (not freedom, blackhole, dns...). */
    fun getProxyOutbound(): OutboundBean? = outbounds?.firstOrNull { outbound ->
        EConfigType.entries.any { it != EConfigType.CUSTOM && it.name.equals(outbound.protocol, true) }
    }

    data class OutboundBean(val protocol: String? = null, val settings: SettingsBean? = null) {
        // vmess and vless name their server under "vnext", the other protocols under "servers".
        private fun server() = (settings?.vnext ?: settings?.servers)?.firstOrNull()
        fun getServerAddress(): String? = server()?.address
        fun getServerPort(): Int? = server()?.port
    }

    data class SettingsBean(val vnext: List<ServerBean>? = null, val servers: List<ServerBean>? = null)

    data class ServerBean(val address: String? = null, val port: Int? = null)
}
