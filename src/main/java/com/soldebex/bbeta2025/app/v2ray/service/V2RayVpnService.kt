package com.soldebex.bbeta2025.app.v2ray.service

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import app.prefs.PrefsProvider
import app.util.AppUtils
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.util.ErrorLogger
import kotlinx.coroutines.launch
import java.net.InetAddress

/**
 * The tunnel: a VPN interface for the device's traffic while the V2Ray core is connected to the
 * selected server. Started by V2RayServiceManager.startV2Ray; it reports its start with activity
 * action 31 (up) or 32 (failed: no server selected, the system gave no interface because the VPN is
 * not permitted, or the core could not connect) and its stop with 41.
 */
class V2RayVpnService : VpnService() {
    private val logTag = "V2RayVpnService"
    private var tun: ParcelFileDescriptor? = null

    override fun onCreate() {
        super.onCreate()
        // The manager keeps the live instance; onDestroy clears it only while it still points
        // here.
        V2RayServiceManager.service = this
        V2RayServiceManager.listen(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        V2RayServiceManager.worker.launch { startV2Ray() }
        // The system will not recreate this service on its own after killing it.
        return START_NOT_STICKY
    }

    /** The user or another VPN app took the VPN away. */
    override fun onRevoke() = stopV2Ray()

    override fun onDestroy() {
        close()
        // The identity check keeps a newer instance that already registered itself from being
        // unset.
        if (V2RayServiceManager.service === this) V2RayServiceManager.service = null
        super.onDestroy()
    }

    @Synchronized
    fun startV2Ray() {
        // A second start while a tunnel exists only reports it up again, without rebuilding
        // anything.
        if (tun != null) return AppUtils.sendActivityAction(this, 31, "")
        try {
            val config = V2RayServiceManager.buildConfig(PrefsProvider.getSelectedServer()) ?: error("no server selected")
            val builder = Builder().setSession(getString(R.string.app_name)).setMtu(1500)
                .addAddress(InetAddress.getByName("10.10.14.1"), 30).addRoute(InetAddress.getByName("0.0.0.0"), 0)
            // The DNS servers the app's settings give
            PrefsProvider.prefs().readString("pref_vpn_dns", "1.1.1.1")!!.split(',')
                .forEach { runCatching { builder.addDnsServer(InetAddress.getByName(it.trim())) } }
            // establish returns null when the app has not been granted VPN permission, which turns
            // into the failed-start path.
            tun = builder.establish() ?: error("the system gave no VPN interface")
            // An exception from the core lands in the catch, which closes the tun just
            // established.
            V2RayServiceManager.point.runLoop(config)
        } catch (e: Exception) {
            ErrorLogger.logException(logTag, "startV2Ray", e, "")
            // Teardown runs before stopSelf so the tun and loop never outlive a failed start.
            close()
            stopSelf()
            return AppUtils.sendActivityAction(this, 32, "")
        }
        V2RayServiceManager.setRunning(true)
        AppUtils.sendActivityAction(this, 31, "")
    }

    /** Stops the tunnel and the service (service action 4). */
    fun stopV2Ray() {
        close()
        stopSelf()
        AppUtils.sendActivityAction(this, 41, "")
    }

    @Synchronized
    private fun close() {
        V2RayServiceManager.point.stopLoop()
        tun?.close()
        tun = null
        V2RayServiceManager.setRunning(false)
    }
}
