/*
 * Fetches the server list as a flow and hands each response to a new AutoServerResponseParser;
 * collectLatest cancels an unfinished parse when a newer response arrives.
 */
package app.autoconnect

import com.soldebex.bbeta2025.app.ui.home.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn

class AutoServerFetcher (
    private val activity: MainActivity
) {

    suspend fun fetch() {
        val servers = activity.getMainViewModel()
            .App_rep.dataSource.apiService.BBetaServersDataWork()
        servers.flowOn(Dispatchers.IO).collectLatest { response ->
            AutoServerResponseParser(activity).parse(response)
        }
    }
}
