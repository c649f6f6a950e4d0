package scopes

/**
 * Stand-in for kotlinx.coroutines' internal ScopeCoroutine (the job of coroutineScope / withContext) as
 * AppUtils.callWithReceiver completes it: once only. It starts no child jobs, so none are waited for.
 */
class ScopedCoroutine {
    private var completing = false

    fun makeCompletingOnce(proposedUpdate: Any?): Any? {
        check(!completing) { "Job $this is already complete or completing, but is being completed with $proposedUpdate" }
        completing = true
        return proposedUpdate
    }
}
