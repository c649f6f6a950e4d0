/* Stand-ins for two R8-named Firebase In-App Messaging internal types (exact classes unidentified; the SDK
 * is not served here): a value whose f() a stream maps it to, and a value a stream logs. */
package app.util

interface f_2 {
    fun f(): Any?
}

open class o_2
