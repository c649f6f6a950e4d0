/*
 * Collects encrypted server lists fetched on IO; collectLatest cancels an unfinished decrypt and
 * pick whenever a newer list arrives.
 */
package app.autoconnect

import com.soldebex.bbeta2025.app.ui.home.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn

suspend fun MainActivity.fetchServerList() {
    getMainViewModel().repository.fetchEncryptedServers().flowOn(Dispatchers.IO).collectLatest {

        decryptServerList(it)
    }
}
