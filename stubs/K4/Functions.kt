/* The R8 names of RxJava 2's functional interfaces (io.reactivex:rxjava2, served), as MultiCallback's
 * FIAM parts name them: aliases of the real types. */
package K4

typealias a_2 = io.reactivex.functions.Action
typealias b_2<T> = io.reactivex.functions.Consumer<T>
typealias c_2<T, R> = io.reactivex.functions.Function<T, R>
typealias d_2<T> = io.reactivex.functions.Predicate<T>
