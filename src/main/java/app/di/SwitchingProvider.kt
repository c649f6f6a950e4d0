/*
 * Builds, on each call, one object of the app's dependency graph, chosen by the kind and index
 * pair. When kind is 0 it builds network, data source, repository and use-case objects; any other
 * kind builds one of three view models. Each case gets its inputs from sibling providers on
 * AppComponent, so those providers must be wired before get() is called. Data flows upward from
 * the disk cache and OkHttpClient through Retrofit and ApiService, then into data sources,
 * repositories and use cases, and finally into the view models.
 */
package app.di

import android.content.Context
import com.soldebex.bbeta2025.app.ui.home.MainViewModel
import com.soldebex.bbeta2025.app.ui.servers.ServerViewModel
import com.soldebex.bbeta2025.app.ui.splash.SplashViewModel
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences
import mapper.SmartOperatorMapper
import datasource.IoDispatcher
import dagger.internal.Preconditions
import datasource.OperatorLocalDao
import datasource.OperatorLocalDataSourceImpl
import app.prefs.AppContainer
import mapper.OperatorDataMapper
import network.ApiService
import network.HeaderInterceptor
import datasource.ConnectionStatusRemoteDataSourceImpl
import datasource.FcmLocalDataSourceImpl
import datasource.FcmRemoteDataSourceImpl
import datasource.OperatorRemoteDataSourceImpl
import datasource.OperatorRemoteDataSourceV2
import datasource.SettingsConfigLocalDataSourceImpl
import datasource.SettingsConfigRemoteDataSourceImpl
import network.ConnectionInterceptor
import network.ResponseInterceptor
import network.FlowCallAdapterFactory
import mapper.SettingsConfigMapper
import repository.ConnectionStatusRepositoryImpl
import repository.FcmRepositoryImpl
import repository.LocationRepositoryImpl
import repository.OperatorRepositoryImpl
import repository.SettingsConfigRepositoryImpl
import dns.SecureDns
import usecase.FcmUseCase
import usecase.GetConnectionStatusUseCase
import usecase.GetServersUseCase
import usecase.GetSettingsConfigUseCase
import usecase.GetSmartOperatorsListUseCase
import usecase.SaveSettingsConfigUseCase
import usecase.SendAdvertiseInfoUseCase
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import com.google.gson.Gson
import dagger.hilt.android.internal.Contexts
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.ArrayDeque
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * The component supplies both appModule and the sibling providers that the cases read. An index
 * with no matching case fails only when get() runs, not when the provider is constructed.
 */
class SwitchingProvider<T>(
    private val component: AppComponent,
    private val index: Int,
    private val kind: Int
): javax.inject.Provider<T> {
    @Suppress("UNCHECKED_CAST")
    override fun get(): T {
        // Only kind 0 selects the infrastructure table; any other value, such as 1 or -1, selects
        // the view model table.
        val result: Any = if (kind == 0) {
            when(index) {
                0 -> {
                    // Sibling providers hand back untyped values, so each value is cast here; if a
                    // provider is wired to the wrong index, this cast throws ClassCastException.
                    val locationRepository = component.locationRepositoryProvider.get() as LocationRepositoryImpl
                    GetServersUseCase(locationRepository)
                }
                1 -> {
                    val operatorRemote = component.operatorRemoteProvider.get() as OperatorRemoteDataSourceV2
                    val operatorLocal = component.operatorLocalProvider.get() as OperatorLocalDao
                    LocationRepositoryImpl(operatorRemote, operatorLocal)
                }
                2 -> {
                    val apiService = component.apiServiceProvider.get() as ApiService
                    val ioDispatcher = component.ioDispatcherProvider.get() as IoDispatcher
                    // The mapper is built inline on every call rather than taken from a provider,
                    // so no two data sources share one.
                    val mapper = OperatorDataMapper(14)
                    OperatorRemoteDataSourceV2(apiService, ioDispatcher, mapper)
                }
                3 -> {
                    val retrofit = component.retrofitProvider.get() as Retrofit
                    // Validates the service interface up front, then builds its proxy.
                    if (!ApiService::class.java.isInterface) {
                        throw IllegalArgumentException("API declarations must be interfaces.")
                    }
                    // Walks ApiService and all its superinterfaces breadth first, so a type
                    // parameter anywhere in the hierarchy is rejected. For example, if ApiService
                    // extends Base<T>, the first pass checks ApiService and finds no parameters,
                    // then queues Base; the second pass finds one parameter on Base and throws.
                    val deque = ArrayDeque<Class<*>>(1)
                    deque.add(ApiService::class.java)
                    while (!deque.isEmpty()) {
                        val candidate = deque.removeFirst()
                        if (candidate.typeParameters.size != 0) {
                            val builder = StringBuilder("Type parameters are unsupported on ")
                            builder.append(candidate.name)
                            // The "which is an interface of" clause is added only when the generic
                            // type is a parent of ApiService, not ApiService itself.
                            if (candidate != ApiService::class.java) {
                                builder.append(" which is an interface of ")
                                builder.append(ApiService::class.java.name)
                            }
                            throw IllegalArgumentException(builder.toString())
                        }
                        Collections.addAll(deque, *candidate.interfaces)
                    }
                    // Retrofit.create returns a dynamic proxy that implements ApiService on top of
                    // this Retrofit instance.
                    retrofit.create(ApiService::class.java)
                }
                4 -> {
                    val client = component.okHttpClientProvider.get() as OkHttpClient
                    val baseUrl = component.baseUrlProvider.get() as String
                    // toHttpUrl throws IllegalArgumentException when the stored string is not a
                    // valid http or https URL.
                    val url = baseUrl.toHttpUrl()
                    Objects.requireNonNull(url, "baseUrl == null")
                    val pathSegments = url.pathSegments
                    if ("" != pathSegments[pathSegments.size - 1]) {
                        throw IllegalArgumentException("baseUrl must end in /: $url")
                    }
                    // The Gson converter turns response bodies into objects, and the extra call
                    // adapter factory is consulted for the return types of ApiService methods.
                    Retrofit.Builder().client(client).baseUrl(url)
                        .addConverterFactory(GsonConverterFactory.create(Gson()))
                        .addCallAdapterFactory(FlowCallAdapterFactory())
                        .build()
                }
                5 -> {
                    val cache = component.cacheProvider.get() as Cache
                    val builder = OkHttpClient.Builder()
                    // Application interceptors run in the order they are added:
                    // ConnectionInterceptor first, then ResponseInterceptor, then
                    // HeaderInterceptor; responses come back through them in reverse order. Only
                    // the connect timeout is set, to 30 seconds; the read and write timeouts keep
                    // OkHttp's defaults.
                    builder.cache(cache).connectTimeout(30L, TimeUnit.SECONDS).dns(SecureDns(14))
                        .addInterceptor(ConnectionInterceptor()).addInterceptor(ResponseInterceptor())
                        .addInterceptor(HeaderInterceptor())
                    val client = builder.build()
                    // Throws NullPointerException if the built client is null, which is the same
                    // guard the context and application get below.
                    Preconditions.checkNotNullFromProvides(client)
                    client
                }
                6 -> {
                    // The cache directory is private to the app, so the cache lives inside the
                    // app's own storage.
                    val context = component.appModule.context
                    Preconditions.checkNotNullFromProvides(context)
                    // getDir creates the directory if it does not exist yet.
                    val dir = context.getDir("hoopvpn_okhttp_cache", Context.MODE_PRIVATE)!!
                    // The maximum size is given in bytes: 1073741824 bytes is 1 GiB. OkHttp evicts
                    // the oldest entries once the cache grows past this size.
                    Cache(dir, 1073741824L)
                }
                7 -> {
                    // Reading the field makes sure AppContainer is initialised first.
                    AppContainer.gson
                    // The !! throws NullPointerException when no base URL is stored, and case 4
                    // calls this provider, so building Retrofit fails too.
                    AppPreferences.Key.BASE_URL.getString()!!
                }
                // Cases 8, 9, 13, 17 and 26 take no dependencies and build their object directly.
                8 -> IoDispatcher()
                9 -> OperatorLocalDao()
                10 -> {
                    val fcmRepository = component.fcmRepositoryProvider.get() as FcmRepositoryImpl
                    // The use case sits on top of the FCM repository, which joins the remote and
                    // local FCM sources from cases 12 and 13.
                    FcmUseCase(fcmRepository)
                }
                11 -> {
                    val fcmRemote = component.fcmRemoteProvider.get() as FcmRemoteDataSourceImpl
                    val fcmLocal = component.fcmLocalProvider.get() as FcmLocalDataSourceImpl
                    FcmRepositoryImpl(fcmRemote, fcmLocal)
                }
                12 -> {
                    val apiService = component.apiServiceProvider.get() as ApiService
                    // The FCM remote source uses the same ApiService provider as the operator,
                    // settings and connection-status sources.
                    FcmRemoteDataSourceImpl(apiService)
                }
                13 -> FcmLocalDataSourceImpl()
                14 -> {
                    val settingsRepository = component.settingsRepositoryProvider.get() as SettingsConfigRepositoryImpl
                    // Both the get and save settings use cases, and the advertise-info use case,
                    // read settingsRepositoryProvider, so they share one repository only if that
                    // provider is scoped.
                    GetSettingsConfigUseCase(settingsRepository)
                }
                15 -> {
                    val settingsRemote = component.settingsRemoteProvider.get() as SettingsConfigRemoteDataSourceImpl
                    val settingsLocal = component.settingsLocalProvider.get() as SettingsConfigLocalDataSourceImpl
                    SettingsConfigRepositoryImpl(settingsRemote, settingsLocal)
                }
                16 -> {
                    val apiService = component.apiServiceProvider.get() as ApiService
                    val ioDispatcher = component.ioDispatcherProvider.get() as IoDispatcher
                    val mapper = SettingsConfigMapper(14)
                    // As in case 2, the mapper is built per call; this settings source is what
                    // backs the repository in case 15.
                    SettingsConfigRemoteDataSourceImpl(apiService, ioDispatcher, mapper)
                }
                17 -> SettingsConfigLocalDataSourceImpl()
                18 -> {
                    val settingsRepository = component.settingsRepositoryProvider.get() as SettingsConfigRepositoryImpl
                    SaveSettingsConfigUseCase(settingsRepository)
                }
                19 -> {
                    component.connectionStatusRepositoryProvider.get() as ConnectionStatusRepositoryImpl
                    GetConnectionStatusUseCase()
                }
                20 -> {
                    component.connectionStatusRemoteProvider.get() as ConnectionStatusRemoteDataSourceImpl
                    ConnectionStatusRepositoryImpl()
                }
                21 -> {
                    val apiService = component.apiServiceProvider.get() as ApiService
                    ConnectionStatusRemoteDataSourceImpl(apiService)
                }
                22 -> {
                    val settingsRepository = component.settingsRepositoryProvider.get() as SettingsConfigRepositoryImpl
                    SendAdvertiseInfoUseCase(settingsRepository)
                }
                23 -> {
                    component.operatorRepositoryProvider.get() as OperatorRepositoryImpl
                    GetSmartOperatorsListUseCase()
                }
                24 -> {
                    component.operatorRemoteDataSourceProvider.get() as OperatorRemoteDataSourceImpl
                    component.operatorLocalDataSourceProvider.get() as OperatorLocalDataSourceImpl
                    OperatorRepositoryImpl()
                }
                25 -> {
                    val apiService = component.apiServiceProvider.get() as ApiService
                    val ioDispatcher = component.ioDispatcherProvider.get() as IoDispatcher
                    val mapper = SmartOperatorMapper(15)
                    // This operator source uses SmartOperatorMapper and is a separate type from
                    // the OperatorRemoteDataSourceV2 built in case 2.
                    OperatorRemoteDataSourceImpl(apiService, ioDispatcher, mapper)
                }
                26 -> OperatorLocalDataSourceImpl()
                else -> throw AssertionError(index)
            }
        } else {
            when(index) {
                0 -> {
                    // Resolves the Application from the module's context; a null result is
                    // rejected on the next line, and each view model case repeats this step.
                    val application = Contexts.getApplication(component.appModule.context)
                    Preconditions.checkNotNullFromProvides(application)
                    // The main screen model takes five use cases, including GetServersUseCase,
                    // which it shares by type with ServerViewModel.
                    MainViewModel(
                        application,
                        component.getServersUseCaseProvider.get() as GetServersUseCase,
                        component.fcmUseCaseProvider.get() as FcmUseCase,
                        component.getSettingsConfigUseCaseProvider.get() as GetSettingsConfigUseCase,
                        component.saveSettingsConfigUseCaseProvider.get() as SaveSettingsConfigUseCase,
                        component.getConnectionStatusUseCaseProvider.get() as GetConnectionStatusUseCase
                    )
                }
                1 -> {
                    val application = Contexts.getApplication(component.appModule.context)
                    Preconditions.checkNotNullFromProvides(application)
                    ServerViewModel(
                        application,
                        component.getServersUseCaseProvider.get() as GetServersUseCase
                    )
                }
                2 -> {
                    val application = Contexts.getApplication(component.appModule.context)
                    Preconditions.checkNotNullFromProvides(application)
                    // The splash model combines the advertise-info, smart-operator and settings
                    // use cases; the settings ones are the same types MainViewModel takes.
                    SplashViewModel(
                        application,
                        component.sendAdvertiseInfoUseCaseProvider.get() as SendAdvertiseInfoUseCase,
                        component.getSmartOperatorsListUseCaseProvider.get() as GetSmartOperatorsListUseCase,
                        component.getSettingsConfigUseCaseProvider.get() as GetSettingsConfigUseCase,
                        component.saveSettingsConfigUseCaseProvider.get() as SaveSettingsConfigUseCase
                    )
                }
                else -> throw AssertionError(index)
            }
        }

        // T is erased, so this cast is not checked here; a mismatch between T and the index shows
        // up only where the caller uses the value.
        return result as T
    }

}
