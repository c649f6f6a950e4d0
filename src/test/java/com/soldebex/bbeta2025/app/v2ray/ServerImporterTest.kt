package com.soldebex.bbeta2025.app.v2ray

import android.util.Base64
import app.prefs.PrefsProvider
import com.soldebex.bbeta2025.app.v2ray.dto.EConfigType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
