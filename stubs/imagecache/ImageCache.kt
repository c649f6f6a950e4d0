package imagecache

import android.graphics.Bitmap
import coil.memory.MemoryCache
import java.lang.ref.WeakReference

/* Stand-ins for Coil's internal memory caches (StrongMemoryCache, WeakMemoryCache), which the
 * Coil-internal part of CompositeDelegate implements and fills. */

/** The bitmaps kept by strong references. */
interface StrongCache {
    fun getCached(key: MemoryCache.Key): MemoryCache.Value?
    fun putCached(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<*, *>)
    fun trimMemory(level: Int)
}

/** Bitmaps kept by weak references, each with its extras and byte size. */
class WeakCache {
    private class Entry(val bitmap: WeakReference<Bitmap>, val extras: Map<*, *>, val size: Int)

    private val entries = HashMap<MemoryCache.Key, Entry>()

    /**
     * Keeps one entry per key that is never read back or pruned, unlike Coil's weak cache, which
     * holds several per key and drops cleared ones.
     */
    @Synchronized fun put(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<*, *>, size: Int) {
        entries[key] = Entry(WeakReference(bitmap), extras, size)
    }
}
