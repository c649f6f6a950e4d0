package app.autoconnect

import com.soldebex.bbeta2025.app.ui.home.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun MainActivity.fetchServerList() {
    // collectLatest cancels an unfinished decryption when a newer list is emitted.
    W5.x_2.c(getMainViewModel().repository.fetchEncryptedServers()).collectLatest {

        decryptServerList(it)
    }
}
