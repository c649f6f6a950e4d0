/*
 * Two OkHttp interceptors. One stops a request before it reaches the network when the device has
 * no active network. The other logs every answer's status and URL after it returns.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import com.soldebex.bbeta2025.app.App
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/** Fails a request at once when the device has no network. */
class ConnectionInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val connectivity = App.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The IOException becomes the call's failure, so a Retrofit flow fails at its collector.
        if (connectivity.activeNetwork == null) throw IOException("No network")
        return chain.proceed(chain.request())
    }
}

/** Logs each answer's status. */
class ResponseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request()).also { Log.d("ResponseInterceptor", "${it.code} ${it.request.url}") }
}
