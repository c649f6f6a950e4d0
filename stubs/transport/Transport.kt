package transport

import rpc.CallDescriptor
import rpc.Compressor
import rpc.RequestHeaders
import java.io.InputStream

/* Stand-ins for gRPC's client-stream internals (io.grpc.internal.Framer, StatsTraceContext,
 * AbstractClientStream, OkHttpClientStream.TransportState, the OkHttp channel's target) that the
 * gRPC-internal parts of TabLayoutMediator and CompositeDelegate use. */

/** Writes a client stream's outbound messages. */
interface Framer {
    fun setCompressor(compressor: Compressor?): Framer
    fun writePayload(message: InputStream)
    fun close()
    fun setMaxMessageSize(size: Int)
    fun flush()
    fun isClosed(): Boolean
}

/** The tracers told of each outbound message. */
class TraceContext(@JvmField val tracers: List<Tracer>)

/** Adds up the payload bytes sent. */
open class Tracer {
    @JvmField var payloadBytes = 0L

    open fun recordPayloadSize(size: Long) {
        payloadBytes += size
    }
}

/** A call's stream: the method called, whether it goes as GET, and its transport state. */
open class ClientStream(@JvmField val method: CallDescriptor) {
    @JvmField var useGet = false
    @JvmField val state = StreamState()
}

/** The headers and path a stream starts with, set once. */
class StreamState {
    @JvmField val lock = Any()
    @JvmField var headers: RequestHeaders? = null
    @JvmField var path: String? = null

    companion object {
        @JvmStatic fun start(state: StreamState, headers: RequestHeaders, path: String) {
            check(state.path == null) { "the stream has already started" }
            state.headers = headers
            state.path = path
        }
    }
}

/** A channel's target; its scheme decides the default port. */
class Address(@JvmField val scheme: Scheme)

enum class Scheme { HTTP, HTTPS }
