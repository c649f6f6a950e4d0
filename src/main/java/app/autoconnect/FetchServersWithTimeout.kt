package app.autoconnect

import android.widget.Toast
import app.prefs.AppContainer
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.ui.home.MainActivity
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
        // Caught before Throwable; all three branches reset the UI the same way.
        connectDialog?.hide()

        AppContainer.setLoading(false)
        Toast.makeText(this@fetchServersWithTimeout, getString(R.string.server_list_fetching_failed), Toast.LENGTH_LONG).show()
    } catch(_: SocketTimeoutException) {
        connectDialog?.hide()

        AppContainer.setLoading(false)
        Toast.makeText(this@fetchServersWithTimeout, getString(R.string.server_list_fetching_failed), Toast.LENGTH_LONG).show()
    } catch (e: Throwable) {
        connectDialog?.hide()

        AppContainer.setLoading(false)
        Toast.makeText(this@fetchServersWithTimeout, getString(R.string.server_list_fetching_failed), Toast.LENGTH_LONG).show()
    }

}
