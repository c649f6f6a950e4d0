/*
 * header replaces any Accept value already set instead of adding a second one; the rest of the
 * request passes through unchanged.
 */
package network

import okhttp3.Interceptor
import okhttp3.Response

/** Asks every API answer as JSON. */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}
