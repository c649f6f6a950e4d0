/* Stand-in for the R8-named cleanup task that UpdateCallbackHolder (mode 23) starts (Glide's
 * ActiveResources.cleanReferenceQueue): each active resource collected by the GC is taken off the map. */
package B0

import app.binding.item.UpdateCallbackHolder
import java.lang.ref.ReferenceQueue

class h_2(private val holder: UpdateCallbackHolder, private val kind: Int) : Runnable {
    override fun run() {
        try {
            // Loops until interrupted; Glide's cleanReferenceQueue also stops once isShutdown is
            // set.
            while (true) holder.onSessionRemoved((holder.queue as ReferenceQueue<*>).remove() as y2.b_2)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
    }
}
