// Stand-in for the app's backend (the API mirrors and the domain-file host), which cannot be had here. Runs and
// tests start it with Backend.start(): it serves over HTTPS on this machine (port 443) what it computes from
// backend.json beside this file, and accepts and closes TCP connections on the ports of the VPN servers listed
// there. The JVM reaches it by name through two settings (see the pom): the hosts file jdk.net.hosts.file, written
// here at start with the data file's host names, and the trust store javax.net.ssl.trustStore, a key store made
// at build time whose key this server uses. Robolectric may load this object once per sandbox in one JVM, so the
// running server, its VPN sockets and the data it serves are kept JVM-wide (in the system properties); the
// address it binds is this machine's loopback, or the setting backend.address (another 127.x address lets two
// builds run side by side).
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URI
import java.security.KeyStore
import java.util.Base64
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread

object Backend {

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val loopback = System.getProperty("backend.address")?.takeIf { it.isNotBlank() }?.let(InetAddress::getByName) ?: InetAddress.getLoopbackAddress()
    private val shared = System.getProperties()
    private var server: HttpsServer?
        get() = shared["backend.server"] as HttpsServer?
        set(value) { if (value == null) shared.remove("backend.server") else shared["backend.server"] = value }
    @Suppress("UNCHECKED_CAST")
    private val vpnSockets get() = shared.getOrPut("backend.vpn") { ArrayList<ServerSocket>() } as MutableList<ServerSocket>
    /** The push tokens received, in order. */
    @Suppress("UNCHECKED_CAST")
    val tokens get() = shared.getOrPut("backend.fcm") { ArrayList<String>() } as MutableList<String>
    private val data: JsonObject get() = JsonParser.parseString(shared["backend.data"] as String).asJsonObject

    /** Starts serving [dataFile]; a backend already running serves it from now on. */
    @JvmStatic
    @JvmOverloads
    fun start(dataFile: File = File("stubs/backend/backend.json")) {
        val text = dataFile.readText()
        val json = JsonParser.parseString(text).asJsonObject
        shared["backend.data"] = text
        val vpn = json["operators"].asJsonArray.flatMap { it.asJsonObject["countries"].asJsonArray }
            .flatMap { it.asJsonObject["servers"].asJsonArray }.mapNotNull { endpoint(it.asJsonObject["address"].asString) }
        System.getProperty("jdk.net.hosts.file")?.let { hosts ->
            val names = json["hosts"].asJsonArray.map { it.asString } + vpn.map { it.first }
            File(hosts).writeText(names.distinct().joinToString("") { "${loopback.hostAddress} $it\n" })
        }
        for (port in vpn.map { it.second }.distinct().filter { port -> vpnSockets.none { it.localPort == port } }) {
            val socket = ServerSocket(port, 50, loopback)
            vpnSockets.add(socket)
            thread(isDaemon = true, name = "backend-vpn-$port") {
                while (!socket.isClosed) runCatching { socket.accept().close() }
            }
        }
        if (server != null) return
        server = HttpsServer.create(InetSocketAddress(loopback, 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(sslContext())
            createContext("/") { exchange ->
                val (status, type, body) = answer(exchange.requestMethod, exchange.requestURI.path,
                    exchange.requestBody.readBytes().decodeToString())
                val bytes = body.encodeToByteArray()
                exchange.responseHeaders.add("Content-Type", type)
                exchange.responseHeaders.add("Cache-Control", "no-store")
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    @JvmStatic
    fun stop() {
        server?.stop(0)
        server = null
        vpnSockets.forEach { it.close() }
        vpnSockets.clear()
    }

    /** The backend's encoding of what the app decodes with util.ViewFinder.decrypt: Base64 of the UTF-8 text. */
    @JvmStatic
    fun encode(text: String): String = Base64.getEncoder().encodeToString(text.encodeToByteArray())

    private fun answer(method: String, path: String, body: String): Triple<Int, String, String> {
        val json = data
        fun servers() = encode(gson.toJson(json["operators"]))
        return when ("$method $path") {
            "GET /main/domain.txt", "GET /main/domainx.txt" ->
                Triple(200, "text/plain", encode(json["domains"].asJsonObject[path.substringAfterLast('/')].asString))
            "GET /api/settings" -> ok(JsonObject().apply {
                add("data", settings(json["settings"].deepCopy().asJsonObject))
            })
            "POST /api/advertise" -> advertise(json["advertise"].asJsonObject, JsonParser.parseString(body))
            "GET /api/servers" -> if (json["operators"].asJsonArray.isEmpty) status(404, "no servers")
                else ok(JsonObject().apply { addProperty("data", servers()) })
            "GET /api/servers/auto" -> Triple(200, "application/json", gson.toJson(servers()))
            "POST /api/fcm" -> {
                val token = JsonParser.parseString(body).asJsonObject["token"]?.asString
                if (token.isNullOrBlank()) status(400, "token missing") else ok(JsonObject()).also { tokens += token }
            }
            else -> json["flags"]?.asJsonObject?.get(path.removePrefix("/flags/"))?.let { colour ->
                // A flag: one solid rectangle in the country's colour.
                Triple(200, "image/svg+xml", "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"30\" height=\"20\">" +
                    "<rect width=\"30\" height=\"20\" fill=\"${colour.asString}\"/></svg>")
            } ?: Triple(404, "application/json", gson.toJson(mapOf("statusCode" to 404, "message" to "not found")))
        }
    }

    /** The smart server goes out encoded, as the app decodes it. */
    private fun settings(settings: JsonObject): JsonObject {
        val app = settings["app"].asJsonObject
        val smart = app["smartServer"]?.takeUnless { it.isJsonNull }?.asString
        if (!smart.isNullOrEmpty()) app.addProperty("smartServer", encode(smart))
        return settings
    }

    /** Whether the device's time zone makes the user Iranian or blocked, and whether the smart flow is on. */
    private fun advertise(rules: JsonObject, request: JsonElement): Triple<Int, String, String> {
        val zone = request.asJsonObject["timezone"]?.asString ?: return status(400, "timezone missing")
        fun listed(key: String) = rules[key].asJsonArray.any { it.asString == zone }
        return ok(JsonObject().apply {
            add("data", gson.toJsonTree(emptyList<Any>()))
            addProperty("isBlocked", listed("blockedTimeZones"))
            addProperty("isIranianUser", listed("iranianTimeZones"))
            addProperty("smartActive", rules["smartActive"].asBoolean)
        })
    }

    private fun ok(answer: JsonObject) = Triple(200, "application/json", gson.toJson(answer.apply {
        addProperty("statusCode", 200)
        addProperty("message", "ok")
    }))

    /** An error the app reads from the body's statusCode, as the real backend sends it (HTTP 200). */
    private fun status(code: Int, message: String) =
        Triple(200, "application/json", gson.toJson(mapOf("statusCode" to code, "message" to message)))

    /** Host and port of a server address: a share link (scheme://user@host:port?...#name) or a JSON config. */
    private fun endpoint(address: String): Pair<String, Int>? =
        if (address.contains("{")) vnext(JsonParser.parseString(address))
        else URI(address).let { if (it.host != null && it.port > 0) it.host to it.port else null }

    private fun vnext(json: JsonElement): Pair<String, Int>? = when {
        json.isJsonArray -> json.asJsonArray.firstNotNullOfOrNull { vnext(it) }
        !json.isJsonObject -> null
        json.asJsonObject.has("address") && json.asJsonObject.has("port") ->
            json.asJsonObject["address"].asString to json.asJsonObject["port"].asInt
        else -> json.asJsonObject.entrySet().firstNotNullOfOrNull { vnext(it.value) }
    }

    /** The key made at build time, read from the trust store the app's JVM trusts. */
    private fun sslContext(): SSLContext {
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("javax.net.ssl.trustStore")).use { keys.load(it, password) }
        val managers = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(keys, password) }
        return SSLContext.getInstance("TLS", "SunJSSE").apply { init(managers.keyManagers, null, null) }
    }
}
