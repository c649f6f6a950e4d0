package httpstream

import rpc.CallDescriptor
import rpc.Headers
import transport.ClientStream

/** Stand-in for gRPC's OkHttpClientStream: a client stream whose sink writes the request headers and a GET's payload. */
class OkHttpStream(method: CallDescriptor, @JvmField val sink: Sink) : ClientStream(method) {
    fun interface Sink {
        fun writeHeaders(headers: Headers?, payload: ByteArray?)
    }
}
