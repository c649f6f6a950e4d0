/*
 * Turns a Retrofit call into a cold flow. Returning null for non-Flow types lets Retrofit try its
 * other adapter factories. Each collection clones the call, awaits the response and emits the body
 * once.
 */
package network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.awaitResponse

/**
 * Lets ApiService methods return Flow<T>: each collection runs the request once, emits its body and completes.
 * A non-2xx answer fails the flow with retrofit2.HttpException.
 */
class FlowCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Flow::class.java) return null
        // Flow<OperatorResponseEntity> gives OperatorResponseEntity, which is the type the
        // converter decodes.
        val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
        return object : CallAdapter<Any, Flow<Any>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Flow<Any> = flow {
                // A Call runs only once, so the clone lets every collection send a fresh request.
                val response = call.clone().awaitResponse()
                if (!response.isSuccessful) throw HttpException(response)
                // An empty body, such as a 204 answer, fails the flow with IllegalStateException
                // naming the URL.
                emit(checkNotNull(response.body()) { "No body in the answer to ${call.request().url}" })
            }
        }
    }
}
