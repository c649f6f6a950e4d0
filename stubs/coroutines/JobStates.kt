/*
 * The handled flag of a FailedCompletion is fixed here, while kotlinx's CompletedExceptionally can
 * be marked handled later through makeHandled.
 */
package coroutines

/** Stand-in for kotlinx.coroutines' internal job states (CompletedExceptionally, the JobSupport symbols). */
object JobStates {
    @JvmField val COMPLETING_WAITING_CHILDREN = Any()

    /** States are never boxed here, so the final state is the value itself. */
    @JvmStatic fun unboxState(state: Any?): Any? = state
}

/** The final state of a job that failed with [cause]. */
class FailedCompletion(@JvmField val handled: Boolean, @JvmField val cause: Throwable)
