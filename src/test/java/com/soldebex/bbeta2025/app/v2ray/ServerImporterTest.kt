package com.soldebex.bbeta2025.app.v2ray

import android.util.Base64
import app.prefs.PrefsProvider
import com.soldebex.bbeta2025.app.v2ray.dto.EConfigType
import com.google.gson.JsonParser
import com.soldebex.bbeta2025.app.v2ray.service.V2RayServiceManager
import libv2ray.V2RayPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ServerImporterTest {

    @Test
    fun linksBecomeProfilesInTheirOrderWithTheFirstSelected() {
        val vmess = "vmess://" + Base64.encodeToString("""{"ps":"Berlin 1","add":"de1.example","port":"443"}""".toByteArray(), Base64.NO_WRAP)
        val saved = ServerImporter.import("$vmess\nnot a link\nss://YWVzLTI1Ni1nY206cGFzcw@fr1.example:8388#Paris%201\n", "sub")
        assertEquals(listOf("Berlin 1 de1.example:443", "Paris 1 fr1.example:8388"),
            saved.map { "${it.profile.remarks} ${it.profile.server}:${it.profile.serverPort}" })
        assertEquals(EConfigType.SHADOWSOCKS, saved[1].profile.configType)
        assertEquals(saved.map { it.guid }, PrefsProvider.getServerGuids())
        assertEquals(saved[0].guid, PrefsProvider.getSelectedServer())
        assertEquals(vmess, PrefsProvider.getServerRaw(saved[0].guid))
        assertEquals("sub", PrefsProvider.getServerConfig(saved[1].guid)!!.subscriptionId)
    }

    @Test
    fun aJsonConfigBecomesOneCustomProfileOnItsProxyOutbound() {
        val json = """{"remarks":"Smart","inbounds":[],"outbounds":[{"protocol":"freedom","settings":{}},""" +
            """{"protocol":"vless","settings":{"vnext":[{"address":"nl1.example","port":8443}]}}],"routing":{}}"""
        val saved = ServerImporter.import(json).single()
        val profile = PrefsProvider.getServerConfig(saved.guid)!!
        assertEquals(listOf(EConfigType.CUSTOM, "Smart", "nl1.example", "8443"),
            listOf(profile.configType, profile.remarks, profile.server, profile.serverPort))
        assertEquals(json, PrefsProvider.getServerRaw(saved.guid))
        assertEquals(saved.guid, PrefsProvider.getSelectedServer())
    }

    @Test
    fun eachLinkKindsUserAndTransportReachTheCoresConfigAndTheTunnelComesUp() {
        val listener = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val at = """"address":"127.0.0.1","port":${listener.localPort}"""
        fun base64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
        val vmess = """{"ps":"V","add":"127.0.0.1","port":"${listener.localPort}","id":"uuid-2","aid":"0","scy":"aes-128-gcm",""" +
            """"net":"h2","tls":"tls","sni":"v.example","host":"h2.example","path":"/h2"}"""
        val links = mapOf(
            "vless://uuid-1@127.0.0.1:${listener.localPort}?encryption=none&flow=xtls-rprx-vision&type=ws&security=tls" +
                "&sni=sni.example&path=%2Fws&host=cdn.example#A+B" to """{"protocol":"vless","settings":{"vnext":[{$at,""" +
                """"users":[{"id":"uuid-1","encryption":"none","flow":"xtls-rprx-vision"}]}]},"streamSettings":{"network":"ws",""" +
                """"security":"tls","tlsSettings":{"serverName":"sni.example"},"wsSettings":{"path":"/ws","headers":{"Host":"cdn.example"}}}}""",
            "vmess://" + base64(vmess) to """{"protocol":"vmess","settings":{"vnext":[{$at,"users":[{"id":"uuid-2","alterId":0,""" +
                """"security":"aes-128-gcm"}]}]},"streamSettings":{"network":"h2","security":"tls","tlsSettings":{"serverName":"v.example"},""" +
                """"httpSettings":{"path":"/h2","host":["h2.example"]}}}""",
            "trojan://secret@127.0.0.1:${listener.localPort}?security=tls&sni=t.example&type=httpupgrade&path=/up&host=up.example#100%free" to
                """{"protocol":"trojan","settings":{"servers":[{$at,"password":"secret"}]},"streamSettings":{"network":"httpupgrade",""" +
                """"security":"tls","tlsSettings":{"serverName":"t.example"},"httpupgradeSettings":{"path":"/up","host":"up.example"}}}""",
            "ss://${base64("chacha20-ietf-poly1305:pw")}@127.0.0.1:${listener.localPort}#S" to
                """{"protocol":"shadowsocks","settings":{"servers":[{$at,"password":"pw","method":"chacha20-ietf-poly1305"}]},""" +
                """"streamSettings":{"network":"tcp"}}""",
            "socks://${base64("user:pass")}@127.0.0.1:${listener.localPort}#K" to
                """{"protocol":"socks","settings":{"servers":[{$at,"users":[{"user":"user","pass":"pass"}]}]},"streamSettings":{"network":"tcp"}}""")
        val saved = ServerImporter.import(links.keys.joinToString("\n"))
        assertEquals(listOf("A+B", "V", "100%free", "S", "K"), saved.map { it.profile.remarks })
        for ((server, outbound) in saved.zip(links.values)) {
            val config = V2RayServiceManager.buildConfig(server.guid)!!
            assertEquals(JsonParser.parseString(outbound), JsonParser.parseString(config).asJsonObject["outbounds"].asJsonArray[0])
            val core = V2RayPoint { true }
            core.runLoop(config)
            assertTrue(core.isRunning)
            core.stopLoop()
        }
        listener.close()
    }
}
