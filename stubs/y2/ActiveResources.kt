/*
 * Stand-ins for the R8-named parts of an image loader's active-resource cache that UpdateCallbackHolder
 * uses (Glide's ActiveResources: its thread factory, weak references, engine resources and the listener
 * a released resource goes back to).
 */
package y2

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.util.concurrent.ThreadFactory

/** The cleanup thread's factory: one background thread. */
class a_2 : ThreadFactory {
    /**
     * Unlike this one, Glide's factory sets the thread to background priority before it runs the
     * task.
     */
    override fun newThread(r: Runnable) = Thread(r, "glide-active-resources").apply { isDaemon = true }
}

/** A resource in use, ready to go back to [listener] under [key] once released. */
class x_2(
    @JvmField val resource: Resource<*>,
    @JvmField val isMemoryCacheable: Boolean,
    @JvmField val isRecyclable: Boolean,
    @JvmField val key: Key,
    @JvmField val listener: w_2
)

/** Where released resources go. */
interface w_2 {
    fun f(key: Key, resource: x_2)
}

/** The engine: takes released resources back. */
interface p_2 : w_2

/** A weak reference to an active resource: its key [a], whether it may be cached [b], its resource [c]. */
class b_2(@JvmField val a: Key, active: x_2, queue: ReferenceQueue<Any>) : WeakReference<Any>(active, queue) {
    @JvmField val b = active.isMemoryCacheable
    /**
     * Held whenever the resource is cacheable, while Glide also needs active-resource retention to
     * be allowed.
     */
    @JvmField var c: Resource<*>? = if (b) active.resource else null
}
