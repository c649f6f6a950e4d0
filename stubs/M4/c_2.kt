/* The R8 name of RxJava 2's ObjectHelper as MultiCallback calls it: a(o, message) is requireNonNull. */
package M4

import io.reactivex.internal.functions.ObjectHelper

object c_2 {
    fun <T> a(o: T, message: String): T = ObjectHelper.requireNonNull(o, message)
}
