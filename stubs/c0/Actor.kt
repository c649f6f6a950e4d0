/*
 * Stand-ins for the R8-named parts of a single-consumer actor that UpdateCallbackHolder.collectChannel
 * uses (DataStore's SimpleActor): its message, and the coroutine that takes the queued messages one at
 * a time until none is left.
 */
package c0

import app.binding.item.UpdateCallbackHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.atomic.AtomicInteger

/** One message for the actor; [handle] is what taking it does. */
class n_2(@JvmField val handle: () -> Unit)

/** The consumer: takes and handles messages until the pending count drops to zero. */
@Suppress("UNCHECKED_CAST")
fun k_2(holder: UpdateCallbackHolder, unused: Any?): suspend CoroutineScope.() -> Unit = {
    val channel = holder.queue as Channel<n_2>
    do {
        // Skips SimpleActor's opening check that messages are pending and its ensureActive before
        // each message.
        channel.receive().handle()
    } while ((holder.target as AtomicInteger).decrementAndGet() != 0)
}
