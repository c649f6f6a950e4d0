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
 * raw text (the JSON or the link); the first one is selected and comes first in the store's order.
 * Lines that are no share link are skipped. The store is not cleared first.
 */
object ServerImporter {

    /** Returns the saved servers in the order given; empty when nothing could be read. */
    fun import(text: String, subscriptionId: String = ""): List<ServersCache> {
        val trimmed = text.trim()
        val parsed = if (trimmed.startsWith("{")) listOfNotNull(parseConfig(trimmed)?.to(trimmed))
        else trimmed.lines().map { it.trim() }.mapNotNull { line -> parseLink(line)?.to(line) }
        // The store puts each saved server first and selects it: saving backwards keeps the given order.
        return parsed.reversed().map { (item, raw) ->
            item.subscriptionId = subscriptionId
            val guid = PrefsProvider.saveServerConfig(item)
            PrefsProvider.saveServerRaw(guid, raw)
            ServersCache(guid, item)
        }.reversed()
    }

    private fun parseConfig(json: String): ProfileItem? = try {
        val config = JsonHelper.fromJson(V2rayConfig::class.java, json)
        val outbound = config.getProxyOutbound()
        ProfileItem.create(EConfigType.CUSTOM).apply {
            remarks = config.remarks ?: System.currentTimeMillis().toString()
            server = outbound?.getServerAddress()
            serverPort = outbound?.getServerPort().toString()
        }
    } catch (e: Exception) {
        null
    }

    private fun parseLink(link: String): ProfileItem? = try {
        val scheme = link.substringBefore("://").lowercase()
        val item = ProfileItem.create(if (scheme == "ss") EConfigType.SHADOWSOCKS else EConfigType.valueOf(scheme.uppercase()))
        var body = link.substringAfter("://")
        if (item.configType == EConfigType.VMESS) {
            // vmess://BASE64 of a JSON object: "ps" remarks, "add" address, "port"
            val json = JSONObject(decode(body))
            item.remarks = json.optString("ps")
            item.server = json.getString("add")
            item.serverPort = json.get("port").toString()
        } else {
            // scheme://[userinfo@]host:port[/][?params][#remarks]; an old ss link is ss://BASE64(method:password@host:port)
            item.remarks = URLDecoder.decode(body.substringAfter('#', ""), "UTF-8")
            body = body.substringBefore('#')
            if (item.configType == EConfigType.SHADOWSOCKS && '@' !in body) body = decode(body)
            val hostPort = body.substringAfterLast('@').substringBefore('?').substringBefore('/')
            item.server = hostPort.substringBeforeLast(':').removePrefix("[").removeSuffix("]")
            item.serverPort = hostPort.substringAfterLast(':')
        }
        item.takeIf { item.server!!.isNotEmpty() && item.serverPort!!.toInt() in 1..65535 }
    } catch (e: Exception) {
        null
    }

    private fun decode(text: String) = String(Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT))
}
