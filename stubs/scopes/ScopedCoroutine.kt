package scopes

import coroutines.JobStates

/**
 * Stand-in for kotlinx.coroutines' internal ScopeCoroutine (the job of coroutineScope / withContext) as
 * AppUtils.callWithReceiver completes it: once only, and waiting while child jobs still run.
 */
class ScopedCoroutine {
    /** Child jobs still running. */
    @JvmField var activeChildren = 0
    private var completing = false

    fun makeCompletingOnce(proposedUpdate: Any?): Any? {
        check(!completing) { "Job $this is already complete or completing, but is being completed with $proposedUpdate" }
        completing = true
        return if (activeChildren > 0) JobStates.COMPLETING_WAITING_CHILDREN else proposedUpdate
    }
}
