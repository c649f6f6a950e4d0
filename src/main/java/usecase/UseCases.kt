/*
 * The use cases wrap repositories. Only the advertise and push-token cases act, each returning the
 * repository's cold flow unchanged. The server and settings cases only expose their repository for
 * callers to use directly, and the rest hold nothing.
 */
package usecase

import app.model.ResponseEntity
import kotlinx.coroutines.flow.Flow
import repository.FcmRepositoryImpl
import repository.LocationRepositoryImpl
import repository.SettingsConfigRepositoryImpl

class GetServersUseCase(val repository: LocationRepositoryImpl)

class GetSettingsConfigUseCase(val repository: SettingsConfigRepositoryImpl)

class SaveSettingsConfigUseCase(repository: SettingsConfigRepositoryImpl)

/** Tells the backend about the device; its answer decides the splash's next step. */
class SendAdvertiseInfoUseCase(private val repository: SettingsConfigRepositoryImpl) {
    fun execute(): Flow<ResponseEntity> = repository.sendAdvertiseInfo()
}

/** Registers the stored push token with the backend. */
class FcmUseCase(private val repository: FcmRepositoryImpl) {
    fun execute(): Flow<ResponseEntity> = repository.sendToken()
}

class GetConnectionStatusUseCase

class GetSmartOperatorsListUseCase
