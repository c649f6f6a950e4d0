/*
 * STAND-IN for the V2Ray core (libv2ray, a native engine that cannot be had here). It reads the server of
 * the config's first outbound that names one (settings.vnext[0] or settings.servers[0]: address, port),
 * "connects" by opening a plain TCP connection to it, held while running, and measures the delay as the
 * time a new TCP connection to that server takes. No traffic passes through it.
 */
package libv2ray

import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.Socket

/** [protect] keeps a socket of the core out of the VPN tunnel (VpnService.protect). */
class V2RayPoint(private val protect: (Socket) -> Boolean) {
    @Volatile
    private var connection: Socket? = null
    private var server: InetSocketAddress? = null

    val isRunning: Boolean get() = connection != null

    /** Connects to the server [config] names; throws when it names none or the server cannot be reached. */
    fun runLoop(config: String) {
        val address = serverOf(config)
        connection = open(address)
        server = address
    }

    fun stopLoop() {
        connection?.close()
        connection = null
    }

    /** Milliseconds (rounded up) a new connection to the server takes; -1 when not running or it fails. */
    fun measureDelay(): Long {
        val address = server?.takeIf { isRunning } ?: return -1
        return try {
            val start = System.nanoTime()
            open(address).close()
            (System.nanoTime() - start + 999_999) / 1_000_000
        } catch (e: Exception) {
            -1
        }
    }

    private fun open(address: InetSocketAddress): Socket {
        val socket = Socket()
        try {
            socket.bind(null)
            protect(socket)
            socket.connect(address, 5000)
        } catch (e: Exception) {
            socket.close()
            throw e
        }
        return socket
    }

    private fun serverOf(config: String): InetSocketAddress {
        val outbounds = JSONObject(config).getJSONArray("outbounds")
        for (i in 0 until outbounds.length()) {
            val settings = outbounds.getJSONObject(i).optJSONObject("settings") ?: continue
            val servers = settings.optJSONArray("vnext") ?: settings.optJSONArray("servers") ?: continue
            val server = servers.getJSONObject(0)
            return InetSocketAddress(server.getString("address"), server.getInt("port"))
        }
        throw IllegalArgumentException("the config names no server")
    }
}
