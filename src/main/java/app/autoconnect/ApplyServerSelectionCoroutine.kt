package app.autoconnect

import android.view.View
import android.widget.ImageView
import app.listeners.ResultOptionsFactory
import coil.load
import com.soldebex.bbeta2025.app.dto.LocationModel
import com.soldebex.bbeta2025.app.dto.ServerModel
import com.soldebex.bbeta2025.app.ui.home.MainActivity

/**
 * Applies the server config first, then shows the location and server in the UI.
 */
suspend fun applySelection(activity: MainActivity, server: ServerModel, location: LocationModel) {
    val viewModel = activity.mainViewModel
    // The address always goes to applyServerConfig, with no plain-address branch.
    viewModel.applyServerConfig(server.address)

    activity.mainBinding!!.mediumText.setText(location.name)
    val ivCountryFlag: ImageView = activity.mainBinding!!.ivCountryFlag
    ivCountryFlag.load(location.flagUrl) {
        crossfade(true)
        decoderFactory(ResultOptionsFactory(6))
    }
    activity.mainBinding!!.regularText.setVisibility(View.VISIBLE)
    activity.mainBinding!!.regularText.setText(server.name)
}
