/*
 * Thin pass-throughs from the use cases to the data sources. Every method returns a cold flow, so
 * nothing is sent until the caller collects.
 */
package repository

import app.model.ResponseEntity
import datasource.FcmLocalDataSourceImpl
import datasource.FcmRemoteDataSourceImpl
import datasource.OperatorLocalDao
import datasource.OperatorRemoteDataSourceV2
import datasource.SettingsConfigLocalDataSourceImpl
import datasource.SettingsConfigRemoteDataSourceImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/** The server list, encoded. */
class LocationRepositoryImpl(val dataSource: OperatorRemoteDataSourceV2, private val localDao: OperatorLocalDao) {
    /**
     * The encoded list comes straight from the remote source on every call.
     */
    fun fetchEncryptedServers(): Flow<String> = dataSource.fetchEncryptedServers()
}

class SettingsConfigRepositoryImpl(
    val remoteDataSource: SettingsConfigRemoteDataSourceImpl,
    private val localDataSource: SettingsConfigLocalDataSourceImpl
) {
    /**
     * Sends the device's time zone; the settings fetch itself is reached through remoteDataSource.
     */
    fun sendAdvertiseInfo(): Flow<ResponseEntity> = remoteDataSource.sendAdvertiseInfo()
}

/** Sends the stored push token; with none stored there is nothing to send. */
class FcmRepositoryImpl(private val remote: FcmRemoteDataSourceImpl, private val local: FcmLocalDataSourceImpl) {
    /**
     * The token is read when sendToken is called. With none stored, emptyFlow completes without
     * emitting, so collectors receive no ResponseEntity.
     */
    fun sendToken(): Flow<ResponseEntity> = local.token()?.let { remote.sendToken(it) } ?: emptyFlow()
}

/** Built with no source: nothing reads the connection status from the backend. */
class ConnectionStatusRepositoryImpl

/** Built with no source: nothing reads the smart operators. */
class OperatorRepositoryImpl
