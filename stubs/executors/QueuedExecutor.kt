package executors

import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * Stand-in for a serial executor's queue (plausibly Room's TransactionExecutor): queued tasks run one
 * at a time, in the order given, on [executor]. Each task calls runNext when it ends, as
 * app.tasks.DispatchRunnable(5, queue, task) does.
 */
class QueuedExecutor(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized override fun execute(command: Runnable) {
        tasks.offer(command)
        if (active == null) runNext()
    }

    @Synchronized fun runNext() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
