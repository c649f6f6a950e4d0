package com.soldebex.bbeta2025.app.v2ray.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import app.vpn.EventBus
import app.vpn.VpnStoppedEvent
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.app.v2ray.ServerImporter
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import service.sendServiceAction
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket

/** Robolectric's VpnService.Builder.establish() gives no interface; a device would give one. */
@Implements(VpnService.Builder::class)
class ShadowTunBuilder {
    @Implementation
    fun establish(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunBuilder::class])
class V2RayVpnServiceTest {
    private val app = App.get()
    private val answers = mutableListOf<Intent>()
    private val listener = ServerSocket(0, 50, InetAddress.getLoopbackAddress())

    private fun start(port: Int): ServiceController<V2RayVpnService> {
        ServerImporter.import("vless://id@127.0.0.1:$port?type=tcp#local")
        V2RayServiceManager.startV2Ray(app, false)
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { answers.add(intent) }
        }, IntentFilter(V2RayServiceManager.ACTION_ACTIVITY), Context.RECEIVER_NOT_EXPORTED)
        return Robolectric.buildService(V2RayVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    /** The "content" of the next answer with [key], as the screens read it. */
    private fun answer(key: Int): String {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            answers.firstOrNull { it.getIntExtra("key", 0) == key }?.let { answers.remove(it); return it.getStringExtra("content")!! }
            Thread.sleep(10)
        }
        throw AssertionError("no answer $key")
    }

    @Test
    fun startsOnTheSelectedServerAndStopsOnAction4() {
        val stops = EventBus.subject.filter { it is VpnStoppedEvent }.test()
        val service = start(listener.localPort)
        answer(31)
        assertTrue(V2RayServiceManager.running.value)
        Key.CONNECTION_STATUS.setBoolean(true)
        sendServiceAction(app, 4)
        answer(41)
        assertFalse(V2RayServiceManager.running.value || Key.CONNECTION_STATUS.getBoolean())
        stops.assertValueCount(1)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    @Test
    fun action6AnswersTheDelayInDigitsAndMinusOneOnceTheServerRefuses() {
        val service = start(listener.localPort)
        answer(31)
        sendServiceAction(app, 6)
        assertTrue(answer(61).toLong() > 0)
        listener.close()
        sendServiceAction(app, 6)
        assertEquals("-1", answer(61))
        service.destroy()
    }

    @Test
    fun aRefusingServerFailsTheStart() {
        listener.close()
        val service = start(listener.localPort)
        answer(32)
        assertFalse(V2RayServiceManager.running.value || Key.CONNECTION_STATUS.getBoolean())
        sendServiceAction(app, 9991)
        answer(12)
        service.destroy()
    }

    @Test
    fun theTestServiceStopsOnKey72() {
        val intent = Intent(app, V2RayTestService::class.java).putExtra("key", 72).putExtra("content", "")
        val service = Robolectric.buildService(V2RayTestService::class.java, intent).create().startCommand(0, 1)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }
}
