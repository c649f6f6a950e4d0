/*
 * Points the main view model at a chosen server's address, then shows that server's location name,
 * flag image and server name on the main screen. The class only wraps the top-level function, so
 * the three values are captured at construction and applied later through run().
 */
package app.autoconnect

import android.view.View
import android.widget.ImageView
import app.listeners.SvgDecoderFactory
import coil.load
import com.soldebex.bbeta2025.app.dto.LocationModel
import com.soldebex.bbeta2025.app.dto.ServerModel
import com.soldebex.bbeta2025.app.ui.home.MainActivity

/**
 * The config is applied before any view is touched. Each mainBinding!! throws NullPointerException
 * if the binding is null at that moment.
 */
suspend fun applySelection(activity: MainActivity, server: ServerModel, location: LocationModel) {
    val viewModel = activity.getMainViewModel()
    viewModel.applyServerConfig(server.address)

    activity.mainBinding!!.tvForMain1.setText(location.name)
    val ivCountryFlag: ImageView = activity.mainBinding!!.ipImageLeft
    ivCountryFlag.load(location.flagUrl) {
        crossfade(true)
        decoderFactory(SvgDecoderFactory(6))
    }
    activity.mainBinding!!.tvForMain3.setVisibility(View.VISIBLE)
    activity.mainBinding!!.tvForMain3.setText(server.name)
}

/** Applies one server of the auto-connect list (see [applySelection]). */
class ApplyServerSelectionCoroutine(
    private val activity: MainActivity,
    private val server: ServerModel,
    private val location: LocationModel
) {
    suspend fun run() = applySelection(activity, server, location)
}
