/* Stand-ins for the R8-named parent and container factory of UpdateCallbackHolder's x4 constructor
 * (unidentified library internals): a parent and fresh, empty containers. */
package x4

class m1_2

object V1_2 {
    @JvmStatic
    fun b(): MutableList<Any?> = ArrayList()
}
