package app.autoconnect

import android.widget.Toast
import app.prefs.AppContainer
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import java.net.SocketTimeoutException

suspend fun MainActivity.fetchServersWithTimeout() {

    try {
        // The 10000 ms (10 s) limit covers collecting, decrypting and picking; a flow still open
        // then is cancelled.
        withTimeout(10000) {
            fetchServerList()
        }
    } catch (e: TimeoutCancellationException) {
        // Caught before Throwable; all three failure branches reset the UI the same way.
        connectDialog?.hide()

        AppContainer.setLoading(false)
        Toast.makeText(this@fetchServersWithTimeout, getString(R.string.server_list_fetching_failed), Toast.LENGTH_LONG).show()
    } catch(_: SocketTimeoutException) {
        connectDialog?.hide()

        AppContainer.setLoading(false)
        Toast.makeText(this@fetchServersWithTimeout, getString(R.string.server_list_fetching_failed), Toast.LENGTH_LONG).show()
    } catch (e: CancellationException) {
        // Cancelled by the stop button or the screen closing: not a failure, and the next try
        // shows its dialog again.
        AppContainer.setLoading(false)
        throw e
    } catch (e: Throwable) {
        connectDialog?.hide()

        AppContainer.setLoading(false)
        Toast.makeText(this@fetchServersWithTimeout, getString(R.string.server_list_fetching_failed), Toast.LENGTH_LONG).show()
    }

}
