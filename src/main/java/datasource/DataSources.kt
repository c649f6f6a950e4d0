/*
 * Connects ApiService to the app. Each remote source returns the service's cold flow, maps the
 * body through its mapper, and uses flowOn to move the request and mapping onto IoDispatcher. A
 * mapper check that fails throws inside the flow and reaches the collector as an error.
 */
package datasource

import app.model.AdvertiseInfoRequest
import app.model.FcmTokenRequest
import app.model.ResponseEntity
import com.soldebex.bbeta2025.app.dto.SettingsConfig
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences
import java.util.TimeZone
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import mapper.OperatorDataMapper
import mapper.SettingsConfigMapper
import mapper.SmartOperatorMapper
import network.ApiService

/** The server list, still encoded as the backend sends it. */
class OperatorRemoteDataSourceV2(
    val apiService: ApiService,
    private val ioDispatcher: IoDispatcher,
    private val mapper: OperatorDataMapper
) {
    /**
     * The request and mapping run upstream of flowOn, so they run on IO while the collector keeps
     * its own dispatcher. A status other than 200 or 201 fails the flow.
     */
    fun fetchEncryptedServers(): Flow<String> =
        apiService.getEncryptedServers().map { mapper.map(it) }.flowOn(ioDispatcher)
}

/** The smart operators' source; nothing reads it. */
class OperatorRemoteDataSourceImpl(apiService: ApiService, ioDispatcher: IoDispatcher, mapper: SmartOperatorMapper)

class SettingsConfigRemoteDataSourceImpl(
    private val apiService: ApiService,
    private val ioDispatcher: IoDispatcher,
    private val mapper: SettingsConfigMapper
) {
    fun getSettingsConfig(): Flow<SettingsConfig> =
        apiService.getSettingsConfig().map { mapper.map(it) }.flowOn(ioDispatcher)

    /**
     * The time-zone id, such as Asia/Tehran, is read when this method is called, not when the flow
     * is collected.
     */
    fun sendAdvertiseInfo(): Flow<ResponseEntity> =
        apiService.sendAdvertiseInfo(AdvertiseInfoRequest(TimeZone.getDefault().id)).flowOn(ioDispatcher)
}

/** The settings are stored by the splash itself (AppPreferences), so nothing is kept here. */
class SettingsConfigLocalDataSourceImpl

class FcmRemoteDataSourceImpl(private val apiService: ApiService) {
    /**
     * No flowOn here: the request runs where the flow is collected, and awaitResponse suspends
     * rather than blocks.
     */
    fun sendToken(token: String): Flow<ResponseEntity> = apiService.registerFcmToken(FcmTokenRequest(token))
}

/** The push token FirebaseMessagingService stored. */
class FcmLocalDataSourceImpl {
    /**
     * Null when no token was ever stored.
     */
    fun token(): String? = AppPreferences.Key.FCM_TOKEN.getString()
}

/** The connection-status source; nothing reads it. */
class ConnectionStatusRemoteDataSourceImpl(apiService: ApiService)
