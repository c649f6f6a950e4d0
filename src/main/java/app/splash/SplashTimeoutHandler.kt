/*
 * Runs the splash loading with a ten-second limit and shows a failure toast if it times out or
 * throws.
 */
package app.splash

import android.widget.Toast
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.ui.splash.SplashActivity
import kotlinx.coroutines.withTimeout

class SplashTimeoutHandler(private val activity: SplashActivity) {

    suspend fun run() {
        try {
            // The limit is 10_000 ms, and expiry throws TimeoutCancellationException, which is
            // caught below.
            withTimeout(10_000) {
                SplashLoader(activity).load()
            }
        } catch (e: Throwable) {
            Toast.makeText(
                activity,
                activity.getString(R.string.operation_failed),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
