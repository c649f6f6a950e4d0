/* The R8 name of RxJava 2's FlowableFromIterable (the Flowable that Flowable.fromIterable builds): an alias. */
package T4

typealias h_2<T> = io.reactivex.internal.operators.flowable.FlowableFromIterable<T>
