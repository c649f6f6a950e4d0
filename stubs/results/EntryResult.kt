package results

/** Stand-in for the snapshot a keyed entry store hands out (plausibly Coil's DiskLruCache.Snapshot). */
class EntryResult(@JvmField val entry: Any, @JvmField val kind: Int)
