/*
 * Activities extending the base get a factory that finds a requested view model class in a fixed
 * list and lets SwitchingProvider kind 1 build it at that position.
 */
package app.di

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.app.ui.home.MainViewModel
import com.soldebex.bbeta2025.app.ui.servers.ServerViewModel
import com.soldebex.bbeta2025.app.ui.splash.SplashViewModel

/** Builds the view models through SwitchingProvider kind 1, whose indices follow this list. */
class ViewModelFactory(private val component: AppComponent) : ViewModelProvider.Factory {

    /**
     * The position is the index passed on: MainViewModel 0, ServerViewModel 1, SplashViewModel 2.
     */
    private val viewModels = listOf<Class<*>>(MainViewModel::class.java, ServerViewModel::class.java, SplashViewModel::class.java)

    /**
     * A class not in the list gives an indexOf of -1, which is passed on unchanged.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SwitchingProvider<T>(component, viewModels.indexOf(modelClass), 1).get()
}

/** The base of every Hilt_* activity: `by viewModels()` gets its view models from the App's component. */
abstract class InjectingActivity : AppCompatActivity() {

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory = ViewModelFactory(App.get().component)
}
