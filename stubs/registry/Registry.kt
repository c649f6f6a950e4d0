package registry

/* Stand-ins for a keyed entry store and an edit session on it (plausibly Coil's DiskLruCache and its
 * Editor), as CompositeDelegate.lookupEntry commits a session and reads its entry back. */

class EntryQuery(@JvmField val key: String)

class EntryStore {
    internal val entries = HashMap<String, Any>()

    fun find(key: String): Any? = entries[key]
}

/** An edit of [query]'s entry in [store]: the value is in the store while the session is active. */
class RegistrySession(@JvmField val store: Any, @JvmField val query: Any, private val value: Any) {
    fun setActive(active: Boolean) {
        val key = (query as EntryQuery).key
        val entries = (store as EntryStore).entries
        if (active) entries[key] = value else entries.remove(key)
    }
}
