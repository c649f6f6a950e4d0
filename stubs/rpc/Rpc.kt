package rpc

/* Stand-ins for the gRPC types (io.grpc.Status, Compressor, Metadata, Context, CallCredentials'
 * MetadataApplier, MethodDescriptor) that the gRPC-internal parts of TabLayoutMediator and CompositeDelegate name. */

/** A call's outcome (io.grpc.Status). */
class CallStatus

/** A message compressor (io.grpc.Compressor). */
interface Compressor

/** A call's request headers (io.grpc.Metadata); the framer names them Headers. */
class RequestHeaders
typealias Headers = RequestHeaders

/** Receives the headers that call credentials produce (CallCredentials.MetadataApplier). */
open class HeaderApplier

/** Applies headers through [delegate] in the [context] current when the credentials were asked. */
class WrappingApplier(
    @JvmField val info: channel.RequestInfo, @JvmField val delegate: HeaderApplier, @JvmField val context: RpcContext
) : HeaderApplier()

/** The call context of the running thread (io.grpc.Context); none other is ever attached here. */
class RpcContext private constructor() {
    companion object {
        private val ROOT = RpcContext()

        /**
         * Always ROOT, since nothing can be attached, whereas io.grpc.Context.current() returns
         * the context the thread has attached and ROOT only when there is none.
         */
        @JvmStatic fun current(): RpcContext = ROOT
    }
}

/** The method a call invokes (io.grpc.MethodDescriptor), by its full name "service/method". */
class CallDescriptor(@JvmField val fullName: String)
