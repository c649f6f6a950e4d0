/*
 * Starts the network request asynchronously and falls back to a base URL chosen by the device
 * timezone when starting the request throws. The result flag, handler and timeout runnable are
 * handed to UpdateCallbackHolder, which receives the response. Every catch branch removes the
 * pending timeout callback first, so it cannot fire after the error screen is posted.
 */
package app.splash

import android.os.Handler
import java.util.TimeZone
import app.binding.item.UpdateCallbackHolder
import com.soldebex.bbeta2025.app.ui.splash.SplashActivity
import app.prefs.AppContainer
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.TimeoutCancellationException
import okhttp3.OkHttpClient
import okhttp3.Request

class ServerFallbackCall(
    private val client: OkHttpClient,
    private val request: Request,
    private val handler: Handler,
    private val timeoutCallback: Runnable,
    private val activity: SplashActivity,
    private val resultRef: kotlin.jvm.internal.Ref.BooleanRef
) {
    // On any failure the base URL is switched by device timezone before the error is shown
    fun call() {
        try {
            // enqueue returns at once, so failures of the request itself go to
            // UpdateCallbackHolder, and these catches see only what is thrown while building or
            // enqueuing the call.
            client.newCall(request).enqueue(
                UpdateCallbackHolder(resultRef, activity, handler, timeoutCallback)
            )
        } catch (e: UnknownHostException) {
            handler?.removeCallbacks(timeoutCallback)
            // Devices outside Tehran get server-a and Tehran devices get server-b, and the
            // branches differ only in the code passed to SplashErrorRunnable.
            if (TimeZone.getDefault().id != "Asia/Tehran")
                AppContainer.setBaseUrl("https://server-a.example")
            else
                AppContainer.setBaseUrl("https://server-b.example")
            activity?.runOnUiThread(SplashErrorRunnable(activity, 2))
        } catch (e: TimeoutCancellationException) {
            handler?.removeCallbacks(timeoutCallback)

            if (TimeZone.getDefault().id != "Asia/Tehran")
                AppContainer.setBaseUrl("https://server-a.example")
            else
                AppContainer.setBaseUrl("https://server-b.example")
            activity?.runOnUiThread(SplashErrorRunnable(activity, 3))
        } catch (e: SocketTimeoutException) {
            handler?.removeCallbacks(timeoutCallback)
            if (TimeZone.getDefault().id != "Asia/Tehran")
                AppContainer.setBaseUrl("https://server-a.example")
            else
                AppContainer.setBaseUrl("https://server-b.example")
            activity?.runOnUiThread(SplashErrorRunnable(activity, 4))
        } catch (e: Throwable) {
            // Throwable is caught last, after the specific types, so it takes everything else with
            // code 5.
            handler?.removeCallbacks(timeoutCallback)
            if (TimeZone.getDefault().id != "Asia/Tehran")
                AppContainer.setBaseUrl("https://server-a.example")
            else
                AppContainer.setBaseUrl("https://server-b.example")
            activity?.runOnUiThread(SplashErrorRunnable(activity, 5))
        }
    }
}
