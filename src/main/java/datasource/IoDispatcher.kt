/*
 * Forwards both dispatch decisions to Dispatchers.IO, so every block handed to it runs on IO's
 * shared thread pool.
 */
package datasource

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Runnable

/** The dispatcher the remote data sources run their requests on: Dispatchers.IO. */
class IoDispatcher : CoroutineDispatcher() {

    override fun isDispatchNeeded(context: CoroutineContext) = Dispatchers.IO.isDispatchNeeded(context)

    override fun dispatch(context: CoroutineContext, block: Runnable) = Dispatchers.IO.dispatch(context, block)
}
