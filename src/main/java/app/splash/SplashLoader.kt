package app.splash

import com.soldebex.bbeta2025.app.ui.splash.SplashActivity

class SplashLoader(private val activity: SplashActivity) {

    suspend fun load() {
        // Responses pass through W5.x_2 before AdvertiseInfoHandler sees them.
        val responses = W5.x_2.c(activity.viewModel.sendAdvertiseInfoUseCase.execute())
        W5.x_2.b(responses) { response ->
            AdvertiseInfoHandler(activity).handle(response)
        }
    }
}
