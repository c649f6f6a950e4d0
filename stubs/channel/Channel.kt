package channel

import rpc.CallStatus
import java.util.concurrent.atomic.AtomicBoolean

/*
 * Stand-ins for gRPC's ManagedChannelImpl as its delayed-transport listener (CompositeDelegate's
 * transport* callbacks) uses it: a channel that terminates once it is shut down and nothing is in use.
 */

class ChannelCore {
    @JvmField val inUseAggregator = InUseAggregator()
    @JvmField val delayedTransport = Any()
    @JvmField val shutdown = AtomicBoolean()
    @JvmField var terminating = false
    @JvmField var terminated = false

    /** This channel has no name resolver to shut down. */
    fun shutdownResolver(channelIsActive: Boolean) {}

    companion object {
        @JvmStatic fun maybeTerminate(channel: ChannelCore) {
            if (channel.terminating && !channel.inUseAggregator.isInUse()) channel.terminated = true
        }
    }
}

/** The objects in use; the channel is in use while any is. */
class InUseAggregator {
    private val inUse = HashSet<Any>()

    /**
     * Only records the object; gRPC's InUseAggregator also calls handleInUse when the first object
     * comes into use and handleNotInUse when the last leaves.
     */
    fun updateObjectInUse(obj: Any, inUse: Boolean) {
        if (inUse) this.inUse.add(obj) else this.inUse.remove(obj)
    }

    fun isInUse(): Boolean = inUse.isNotEmpty()
}

/** gRPC's ManagedClientTransport.Listener. */
interface TransportListener {
    fun transportInUse(inUse: Boolean)
    fun transportShutdown(status: CallStatus)
    fun transportReady()
    fun transportTerminated()
}

/** The target CompositeDelegate(kind) gives every kind but 17 (unidentified in the original). */
object ChannelDefaults {
    @JvmField val DEFAULT = Any()
}

/** gRPC's CallCredentials.RequestInfo. */
class RequestInfo
