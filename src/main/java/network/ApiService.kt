/*
 * Declares the backend endpoints. Paths have no leading slash, so Retrofit appends them to the
 * base URL's path: a base ending in /v1/ gives /v1/api/settings. Flow return types need a Flow
 * call adapter such as FlowCallAdapterFactory on the Retrofit instance. Request bodies are
 * serialized by its converter.
 */
package network

import app.model.AdvertiseInfoRequest
import app.model.FcmTokenRequest
import app.model.OperatorResponseEntity
import app.model.ResponseEntity
import app.model.SettingsConfigResponseEntity
import kotlinx.coroutines.flow.Flow
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The backend's API, relative to the base URL. Each call is one request: its flow emits the answer once. */
interface ApiService {

    @GET("api/settings")
    fun getSettingsConfig(): Flow<SettingsConfigResponseEntity>

    @POST("api/advertise")
    fun sendAdvertiseInfo(@Body request: AdvertiseInfoRequest): Flow<ResponseEntity>

    @GET("api/servers")
    fun getEncryptedServers(): Flow<OperatorResponseEntity>

    /** The auto-connect server list: a JSON string holding the encoded list. */
    @GET("api/servers/auto")
    fun BBetaServersDataWork(): Flow<String>

    @POST("api/fcm")
    fun registerFcmToken(@Body request: FcmTokenRequest): Flow<ResponseEntity>
}
