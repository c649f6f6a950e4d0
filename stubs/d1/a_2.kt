/* Stand-in for the R8-named task executor that UpdateCallbackHolder.getInstance hands its trackers
 * (WorkManager's TaskExecutor): the executor background work is run on. */
package d1

import java.util.concurrent.Executor

fun interface a_2 {
    fun getBackgroundExecutor(): Executor
}
