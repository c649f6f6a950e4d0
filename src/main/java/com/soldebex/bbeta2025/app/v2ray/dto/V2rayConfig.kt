/*
 * Serves two ways. Gson reads it from an imported JSON config, where only remarks and the proxy
 * outbound's address and port are used, and buildConfig writes it back out for share-link
 * profiles. Every field is nullable, so a missing key is simply null. getProxyOutbound matches
 * protocol names case-insensitively against the enum, excluding CUSTOM.
 */
package com.soldebex.bbeta2025.app.v2ray.dto

/**
 * The part of a V2Ray (Xray) JSON config the app reads and builds: its remarks and its outbounds, the
 * servers it connects through with their users and transport. The rest of a config stays in its raw text.
 */
data class V2rayConfig(
    val remarks: String? = null,
    val outbounds: List<OutboundBean>? = null,
) {
    /** The first outbound whose protocol is a proxy (not freedom, blackhole, dns...). */
    fun getProxyOutbound(): OutboundBean? = outbounds?.firstOrNull { outbound ->
        EConfigType.entries.any { it != EConfigType.CUSTOM && it.name.equals(outbound.protocol, true) }
    }

    /**
     * Protocol is the lowercased enum name when built, e.g. "vless" or "shadowsocks".
     */
    data class OutboundBean(
        val protocol: String? = null,
        val settings: SettingsBean? = null,
        val streamSettings: StreamSettingsBean? = null,
    ) {
        // vmess and vless name their server under "vnext", the other protocols under "servers".
        private fun server() = (settings?.vnext ?: settings?.servers)?.firstOrNull()
        /**
         * Null when there are no settings or the list is empty; when both lists are present, vnext
         * wins.
         */
        fun getServerAddress(): String? = server()?.address
        fun getServerPort(): Int? = server()?.port
    }

    /**
     * buildConfig always sets exactly one of the two.
     */
    data class SettingsBean(val vnext: List<ServerBean>? = null, val servers: List<ServerBean>? = null)

    /** A server: vmess, vless and socks name their users; trojan and shadowsocks hold the password (and method). */
    data class ServerBean(
        val address: String? = null,
        val port: Int? = null,
        val users: List<UserBean>? = null,
        val password: String? = null,
        val method: String? = null,
    )

    /**
     * Vless uses id, encryption and flow; vmess uses id, alterId and security; socks uses user and
     * pass.
     */
    data class UserBean(
        val id: String? = null,
        val encryption: String? = null,
        val flow: String? = null,
        val alterId: Int? = null,
        val security: String? = null,
        val user: String? = null,
        val pass: String? = null,
    )

    /**
     * Tls and reality share one bean type, and only its serverName is used.
     */
    data class StreamSettingsBean(
        val network: String? = null,
        val security: String? = null,
        val tlsSettings: TlsSettingsBean? = null,
        val realitySettings: TlsSettingsBean? = null,
        val wsSettings: WsSettingsBean? = null,
        val httpSettings: HttpSettingsBean? = null,
        val httpupgradeSettings: HttpupgradeSettingsBean? = null,
    )

    data class TlsSettingsBean(val serverName: String? = null)

    /**
     * headers carries the host, e.g. {"Host": "example.com"}.
     */
    data class WsSettingsBean(val path: String? = null, val headers: Map<String, String>? = null)

    /**
     * Used for http and h2; host is a list here.
     */
    data class HttpSettingsBean(val path: String? = null, val host: List<String>? = null)

    /**
     * Here host is a single string.
     */
    data class HttpupgradeSettingsBean(val path: String? = null, val host: String? = null)
}
