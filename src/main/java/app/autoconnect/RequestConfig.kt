/*
 * Each call returns a new empty HashMap, so no two holders share a map.
 */
package app.autoconnect

/** Creates the splash view model's config holder on first use: an empty map of config values by key. */
class RequestConfig(private val kind: Int) : () -> MutableMap<String, Any?> {

    override fun invoke(): MutableMap<String, Any?> = HashMap()
}
