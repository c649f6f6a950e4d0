@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package flow.collect

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.flow.FlowCollector

internal class CollectSuspendLambda constructor(
    private val collector: FlowCollector<Any?>,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Continuation<Unit>, Any?> {

    /**
     * Holds the argument given to create; invokeSuspend forwards it to emit.
     */
    private var value: Any? = null
    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val l = CollectSuspendLambda(collector, completion as Continuation<Any?>)
        l.value = value
        return l
    }

    override fun invoke(p1: Any?, p2: Continuation<Unit>): Any? {
        // Each call builds a fresh instance through create, so every emitted value runs with its
        // own label and value.
        return (create(p1, p2) as CollectSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                result.throwOnFailure()
                // The label is set before calling emit so that a resume after suspension lands in
                // branch 1 and emit is not called a second time.
                this.label = 1
                // Calls emit with this lambda as its continuation.
                val emit: suspend (Any?) -> Unit = this.collector::emit
                if (emit.startCoroutineUninterceptedOrReturn(this.value, this) == coroutineSuspended) {
                    return coroutineSuspended
                }
            }
            1 -> {
                result.throwOnFailure()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return Unit
    }

}
