/*
 * Runs the automatic server fetch under a ten-second limit and turns every failure into the same
 * cleanup: hide the connect dialog, clear the in-progress flag and show the error toast. Outside
 * cancellation only clears the flag and is rethrown, so the calling coroutine still ends as
 * cancelled.
 */
package app.autoconnect

import android.util.Log
import android.widget.Toast
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import app.prefs.AppContainer
import java.net.SocketTimeoutException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class AutoServerDialogHandler (
    private val activity: MainActivity
) {

    suspend fun handle() {
        try {
            // The timeout catch must stay above the CancellationException catch, because
            // TimeoutCancellationException is a CancellationException; placed below, a timeout
            // would be rethrown with no toast.
            withTimeout(10000L) {
                AutoServerFetcher(activity).fetch()
            }
        } catch (e: TimeoutCancellationException) {
            activity.connectDialog?.hide()
            Log.d("show-auto-dialog", "8")
            AppContainer.setInProgress(false)
            Toast.makeText(activity, activity.getString(R.string.BBErrorString), Toast.LENGTH_LONG).show()
        } catch (e: SocketTimeoutException) {
            activity.connectDialog?.hide()
            Log.d("show-auto-dialog", "9")
            AppContainer.setInProgress(false)
            Toast.makeText(activity, activity.getString(R.string.BBErrorString), Toast.LENGTH_LONG).show()
        } catch (e: CancellationException) {
            // Cancelled by the stop button or the screen closing: not a failure, and the next try
            // shows its dialog again.
            AppContainer.setInProgress(false)
            throw e
        } catch (e: Throwable) {
            // Any other failure from the fetch, parse or selection chain ends here unless an inner
            // catch has already handled it.
            activity.connectDialog?.hide()
            Log.d("show-auto-dialog", "10")
            AppContainer.setInProgress(false)
            Toast.makeText(activity, activity.getString(R.string.BBErrorString), Toast.LENGTH_LONG).show()
        }
    }
}
