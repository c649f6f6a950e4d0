/*
 * One component owns 27 providers, each wrapping a lazy value. SwitchingProvider runs for a
 * provider's index only on the first get, and every later get returns that same object. AppModule
 * only carries a context.
 */
package app.di

import android.content.Context
import javax.inject.Provider

/** Holds the application context, as Hilt's ApplicationContextModule does. */
class AppModule(val context: Context)

/**
 * The app's object graph, written by hand in place of the one Hilt would generate. Each provider builds its
 * object through SwitchingProvider (kind 0, the index noted beside it) on first use and then keeps it.
 * App creates one component in onCreate.
 */
class AppComponent(val appModule: AppModule) {

    /**
     * The number given to single is the index SwitchingProvider receives; here the indices run
     * from 0 to 26 with none repeated.
     */
    val getServersUseCaseProvider = single(0)
    val locationRepositoryProvider = single(1)
    val operatorRemoteProvider = single(2)
    val apiServiceProvider = single(3)
    val retrofitProvider = single(4)
    val okHttpClientProvider = single(5)
    val cacheProvider = single(6)
    val baseUrlProvider = single(7)
    val ioDispatcherProvider = single(8)
    val operatorLocalProvider = single(9)
    val fcmUseCaseProvider = single(10)
    val fcmRepositoryProvider = single(11)
    val fcmRemoteProvider = single(12)
    val fcmLocalProvider = single(13)
    val getSettingsConfigUseCaseProvider = single(14)
    val settingsRepositoryProvider = single(15)
    val settingsRemoteProvider = single(16)
    val settingsLocalProvider = single(17)
    val saveSettingsConfigUseCaseProvider = single(18)
    val getConnectionStatusUseCaseProvider = single(19)
    val connectionStatusRepositoryProvider = single(20)
    val connectionStatusRemoteProvider = single(21)
    val sendAdvertiseInfoUseCaseProvider = single(22)
    val getSmartOperatorsListUseCaseProvider = single(23)
    val operatorRepositoryProvider = single(24)
    val operatorRemoteDataSourceProvider = single(25)
    val operatorLocalDataSourceProvider = single(26)

    private fun single(index: Int): Provider<Any> {
        // Because building is deferred, SwitchingProvider gets this only after the constructor has
        // finished. Lazy's default synchronized mode builds one object even if two threads call
        // get together.
        val value by lazy { SwitchingProvider<Any>(this, index, 0).get() }
        return Provider { value }
    }
}
