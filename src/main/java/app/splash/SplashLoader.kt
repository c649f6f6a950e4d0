package app.splash

import com.soldebex.bbeta2025.app.ui.splash.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn

class SplashLoader(private val activity: SplashActivity) {

    suspend fun load() {
        // The request runs on the IO dispatcher; AdvertiseInfoHandler sees the response on the caller's.
        val responses = activity.viewModel.sendAdvertiseInfoUseCase.execute().flowOn(Dispatchers.IO)
        responses.collectLatest { response ->
            AdvertiseInfoHandler(activity).handle(response)
        }
    }
}
