/*
 * Turns pasted text into stored servers. It picks the JSON or the line-by-line parser by the first
 * character, and pairs each parsed profile with its raw text. Then it saves every pair through
 * PrefsProvider in reverse and wraps each returned guid in ServersCache. Both parsers return null
 * on any exception, so input that cannot be read is dropped rather than raised. unescape and
 * decode are the shared helpers for percent and Base64 text.
 */
package com.soldebex.bbeta2025.app.v2ray

import android.util.Base64
import app.prefs.PrefsProvider
import com.soldebex.bbeta2025.app.v2ray.dto.EConfigType
import com.soldebex.bbeta2025.app.v2ray.dto.ProfileItem
import com.soldebex.bbeta2025.app.v2ray.dto.ServersCache
import com.soldebex.bbeta2025.app.v2ray.dto.V2rayConfig
import json.JsonHelper
import org.json.JSONObject
import java.net.URLDecoder

/**
 * Imports servers into the server store (PrefsProvider): a full JSON config (text starting with "{")
 * or share links, one a line (vmess, vless, trojan, ss, socks). Each becomes a profile stored with its
 * raw text (the JSON or the link), a link's profile with its user and transport for the core's config;
 * the first one is selected and comes first in the store's order. Lines that are no share link are
 * skipped. The store is not cleared first.
 */
object ServerImporter {

    /** Returns the saved servers in the order given; empty when nothing could be read. */
    fun import(text: String, subscriptionId: String = ""): List<ServersCache> {
        val trimmed = text.trim()
        // Text starting with "{" yields at most one server, and if that JSON fails no link parsing
        // is tried; otherwise lines() splits on \n or \r\n.
        val parsed = if (trimmed.startsWith("{")) listOfNotNull(parseConfig(trimmed)?.to(trimmed))
        else trimmed.lines().map { it.trim() }.mapNotNull { line -> parseLink(line)?.to(line) }
        // The store puts each saved server first and selects it: saving backwards keeps the given order.
        return parsed.reversed().map { (item, raw) ->
            item.subscriptionId = subscriptionId
            // Links A, B, C are saved as C, B, A, so A is saved last and ends up first and
            // selected; the outer reversed() returns the list as A, B, C.
            val guid = PrefsProvider.saveServerConfig(item)
            PrefsProvider.saveServerRaw(guid, raw)
            ServersCache(guid, item)
        }.reversed()
    }

    /**
     * Any exception from parsing or reading the outbound gives null, so the import returns an
     * empty list.
     */
    private fun parseConfig(json: String): ProfileItem? = try {
        val config = JsonHelper.fromJson(V2rayConfig::class.java, json)
        val outbound = config.getProxyOutbound()
        ProfileItem.create(EConfigType.CUSTOM).apply {
            // Without remarks the name becomes the current time in milliseconds, as digits.
            remarks = config.remarks ?: System.currentTimeMillis().toString()
            server = outbound?.getServerAddress()
            // With no proxy outbound or no port, toString() on the null Int gives the text "null".
            serverPort = outbound?.getServerPort().toString()
        }
    } catch (e: Exception) {
        null
    }

    private fun parseLink(link: String): ProfileItem? = try {
        // A line without "://" uses the whole line as its scheme; valueOf then throws for unknown
        // names, and the line is skipped.
        val scheme = link.substringBefore("://").lowercase()
        // "ss" is mapped by hand because the enum name is SHADOWSOCKS.
        val item = ProfileItem.create(if (scheme == "ss") EConfigType.SHADOWSOCKS else EConfigType.valueOf(scheme.uppercase()))
        var body = link.substringAfter("://")
        if (item.configType == EConfigType.VMESS) {
            // vmess://BASE64 of a JSON object: "ps" remarks, "add" address, "port", the user ("id", "aid",
            // "scy") and the transport ("net", "tls", "sni", "host", "path")
            val json = JSONObject(decode(body))
            // A missing or empty key gives null, so the defaults below apply.
            fun text(key: String) = json.optString(key).ifEmpty { null }
            item.remarks = json.optString("ps")
            // getString throws when "add" is missing, which drops the link.
            item.server = json.getString("add")
            // The port may be a JSON number or a string; both become text, e.g. 443 or "443" give
            // "443".
            item.serverPort = json.get("port").toString()
            item.id = text("id")
            // A missing aid gives 0.
            item.alterId = json.optInt("aid")
            item.encryption = text("scy") ?: "auto"
            item.network = text("net") ?: "tcp"
            item.security = text("tls")
            item.sni = text("sni")
            item.host = text("host")
            item.path = text("path")
        } else {
            // scheme://[userinfo@]host:port[/][?params][#remarks]; an old ss link is ss://BASE64(method:password@host:port)
            item.remarks = unescape(body.substringAfter('#', ""))
            body = body.substringBefore('#')
            // No '@' marks the old format, where the whole body before '#' is Base64.
            if (item.configType == EConfigType.SHADOWSOCKS && '@' !in body) body = decode(body)
            val authority = body.substringBefore('?')
            // Splits on the last '@', so an '@' inside the user part stays with it; empty when
            // there is no '@'.
            val userInfo = unescape(authority.substringBeforeLast('@', ""))
            // Everything after the last '@', cut at a path '/'; e.g. "id@host:443/?x" gives
            // "host:443".
            val hostPort = authority.substringAfterLast('@').substringBefore('/')
            // Splitting on the last ':' handles bracketed IPv6, e.g. "[::1]:443" gives server
            // "::1" and port "443".
            item.server = hostPort.substringBeforeLast(':').removePrefix("[").removeSuffix("]")
            item.serverPort = hostPort.substringAfterLast(':')
            // E.g. "type=ws&path=%2Fws" gives {type=ws, path=/ws}; on a repeated key the later
            // value wins, and a part without '=' maps to itself.
            val params = body.substringAfter('?', "").split('&').associate { unescape(it.substringBefore('=')) to unescape(it.substringAfter('=')) }
            when (item.configType) {
                EConfigType.VLESS -> {
                    item.id = userInfo
                    // Defaults to "none" when the link names no encryption.
                    item.encryption = params["encryption"] ?: "none"
                    item.flow = params["flow"]
                }
                EConfigType.TROJAN -> item.password = userInfo
                // ss: method:password, socks: user:password, either in Base64 or as written
                else -> if (userInfo.isNotEmpty()) (if (':' in userInfo) userInfo else decode(userInfo)).let {
                    // For both, the text after the first ':' is the password.
                    if (item.configType == EConfigType.SOCKS) item.username = it.substringBefore(':') else item.method = it.substringBefore(':')
                    item.password = it.substringAfter(':')
                }
            }
            // Defaults to tcp; security, sni, host and path stay null when absent.
            item.network = params["type"] ?: "tcp"
            item.security = params["security"]
            item.sni = params["sni"]
            item.host = params["host"]
            item.path = params["path"]
        }
        // Keeps the profile only with a non-empty server and a numeric port in 1..65535;
        // "host:70000" is rejected, and "host:abc" throws and is dropped.
        item.takeIf { item.server!!.isNotEmpty() && item.serverPort!!.toInt() in 1..65535 }
    } catch (e: Exception) {
        null
    }

    /** Percent-decoding that keeps a '+'; text that cannot be decoded stays as written. */
    private fun unescape(text: String) = try {
        // URLDecoder turns '+' into a space, so it is escaped first: "a+b" stays "a+b"; a
        // malformed escape such as "%zz" throws and the text is returned unchanged.
        URLDecoder.decode(text.replace("+", "%2B"), "UTF-8")
    } catch (e: IllegalArgumentException) {
        text
    }

    /**
     * Maps the URL-safe Base64 letters '-' and '_' to the standard ones; invalid Base64 throws,
     * which the parsers' try catches.
     */
    private fun decode(text: String) = String(Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT))
}
