/*
 * Shared between the screens and V2RayVpnService. It holds the running state, the service
 * instance, the core point, a one-at-a-time worker and the receiver for service actions.
 * startV2Ray registers the receiver before starting the service. setRunning is the single place
 * the state changes, and its true-to-false edge runs the stop clean-up. buildConfig turns a stored
 * profile into the JSON the core runs.
 */
package com.soldebex.bbeta2025.app.v2ray.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.prefs.AppContainer
import app.prefs.PrefsProvider
import app.util.AppUtils
import app.vpn.EventBus
import app.vpn.VpnStoppedEvent
import com.soldebex.bbeta2025.app.services.ConnectionTimerService
import com.soldebex.bbeta2025.app.v2ray.dto.EConfigType
import com.soldebex.bbeta2025.app.v2ray.dto.V2rayConfig
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import libv2ray.V2RayPoint

/**
 * Starts the tunnel (V2RayVpnService) and answers the service actions the screens send
 * (AppUtils.sendServiceAction: action ACTION_SERVICE, extras "key" and "content") with activity
 * actions (ACTION_ACTIVITY, the same extras; "content" a String):
 * - 4 stops the tunnel, answered by 41;
 * - 6 measures the delay of the server the tunnel is connected to, answered by 61 with the delay in ms
 *   as digits, "-1" when it fails or no tunnel runs;
 * - 9991 (sent after the splash's smart start) asks for the state, answered by 11 running, 12 not.
 * The service answers a start with 31 (up) or 32 (failed). While the tunnel is up [running] is true; when
 * it stops, the preference CONNECTION_STATUS (set once the main screen has confirmed the connection) is
 * cleared and VpnStoppedEvent goes out on EventBus.subject.
 */
object V2RayServiceManager {
    const val ACTION_SERVICE = "com.hoop.hoopvpn.action.service"
    const val ACTION_ACTIVITY = "com.hoop.hoopvpn.action.activity"

    /**
     * Writable only here through setRunning; others see the read-only running.
     */
    private val state = MutableStateFlow(false)

    /** True while the tunnel is up and the core connected to the selected server. */
    val running: StateFlow<Boolean> = state

    /**
     * The live service when there is one, else null; both key 4 and the point's socket protection
     * depend on it.
     */
    internal var service: V2RayVpnService? = null
    /**
     * VpnService.protect keeps the core's own sockets outside the tunnel; with no service it
     * answers false.
     */
    internal val point = V2RayPoint { socket -> service?.protect(socket) ?: false }

    /** Starts and stops run here one after the other. */
    internal val worker = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    /**
     * The application context the receiver is registered on; setRunning also uses it to stop the
     * timer service.
     */
    private var listening: Context? = null

    /**
     * Starts the tunnel on the selected server (PrefsProvider.getSelectedServer()); the VPN permission
     * (VpnService.prepare) must be granted. [smart] marks the splash's smart run, which starts the same way.
     */
    @Suppress("UNUSED_PARAMETER")
    fun startV2Ray(context: Context, smart: Boolean) {
        // Registered first, so actions sent right after the start already reach the receiver.
        listen(context)
        context.startService(Intent(context, V2RayVpnService::class.java))
    }

    /** The config the core runs for a stored server: its raw JSON, or one built from its share link. */
    fun buildConfig(guid: String): String? {
        // Null for an unknown guid.
        val profile = PrefsProvider.getServerConfig(guid) ?: return null
        // A JSON import runs exactly as it was stored.
        if (profile.configType == EConfigType.CUSTOM) return PrefsProvider.getServerRaw(guid)
        // Trojan and ss, and socks without a username, get no users list.
        val user = when (profile.configType) {
            EConfigType.VLESS -> V2rayConfig.UserBean(id = profile.id, encryption = profile.encryption, flow = profile.flow)
            EConfigType.VMESS -> V2rayConfig.UserBean(id = profile.id, alterId = profile.alterId, security = profile.encryption)
            else -> profile.username?.let { V2rayConfig.UserBean(user = it, pass = profile.password) }
        }
        // For socks the password goes in the user, not the server.
        val password = profile.password.takeIf { profile.configType != EConfigType.SOCKS }
        // E.g. "443" becomes 443; a non-numeric port becomes null.
        val server = listOf(V2rayConfig.ServerBean(profile.server, profile.serverPort?.toIntOrNull(), user?.let(::listOf), password, profile.method))
        val vnext = profile.configType == EConfigType.VMESS || profile.configType == EConfigType.VLESS
        val settings = if (vnext) V2rayConfig.SettingsBean(vnext = server) else V2rayConfig.SettingsBean(servers = server)
        // With no network there are no streamSettings.
        val stream = profile.network?.let { network ->
            val tls = V2rayConfig.TlsSettingsBean(profile.sni)
            V2rayConfig.StreamSettingsBean(network, profile.security,
                tls.takeIf { profile.security == "tls" }, tls.takeIf { profile.security == "reality" },
                V2rayConfig.WsSettingsBean(profile.path, profile.host?.let { mapOf("Host" to it) }).takeIf { network == "ws" },
                V2rayConfig.HttpSettingsBean(profile.path, profile.host?.let(::listOf)).takeIf { network == "http" || network == "h2" },
                V2rayConfig.HttpupgradeSettingsBean(profile.path, profile.host).takeIf { network == "httpupgrade" })
        }
        // E.g. SHADOWSOCKS becomes "shadowsocks".
        val outbound = V2rayConfig.OutboundBean(profile.configType.name.lowercase(), settings, stream)
        return AppContainer.gson.toJson(V2rayConfig(profile.remarks, listOf(outbound)))
    }

    internal fun listen(context: Context) {
        val app = context.applicationContext
        // Compared by identity, so repeated starts with the same application register the receiver
        // only once.
        if (listening === app) return
        listening = app
        // From Android 13 the receiver is registered not exported, so other apps cannot send it
        // these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) app.registerReceiver(receiver, IntentFilter(ACTION_SERVICE), Context.RECEIVER_NOT_EXPORTED)
        else app.registerReceiver(receiver, IntentFilter(ACTION_SERVICE))
    }

    internal fun setRunning(running: Boolean) {
        // Only a true-to-false change counts as a stop, so repeated false calls do not repeat the
        // clean-up.
        val stopped = state.value && !running
        state.value = running
        // Every false clears the container's flag, even when the tunnel never started.
        if (!running) AppContainer.setVpnRunning(false)
        if (stopped) {
            // The connected state ends with the tunnel, timer included, whether or not the main screen is there.
            Key.IS_UI_ON_CONNECTED_STATE.setBoolean(false)
            // Nothing is stopped when listen was never called.
            listening?.let { it.stopService(Intent(it, ConnectionTimerService::class.java)) }
            // Posted to the main looper, so subscribers get the event on the main thread whichever
            // thread stopped the tunnel.
            Handler(Looper.getMainLooper()).post { EventBus.subject.onNext(VpnStoppedEvent()) }
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing key reads as 0 and is ignored.
            when (intent.getIntExtra("key", 0)) {
                // Ignored when there is no service; on the worker a stop waits behind a start that
                // is still running.
                4 -> service?.let { worker.launch { it.stopV2Ray() } }
                // onReceive runs on the main thread, so the measurement moves to IO in a scope of
                // its own.
                6 -> CoroutineScope(Dispatchers.IO).launch {
                    AppUtils.sendActivityAction(context, 61, point.measureDelay().toString())
                }
                // Answered at once from the current state.
                9991 -> AppUtils.sendActivityAction(context, if (state.value) 11 else 12, "")
            }
        }
    }
}
