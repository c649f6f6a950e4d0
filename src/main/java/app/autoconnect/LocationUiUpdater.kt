/*
 * Applies the location chosen by the collector to the main screen. It passes the address buffer to
 * the activity and selects the stored server whose raw value matches the location's first address.
 * It shows the location name, flag image and first server name, then hides the connect dialog five
 * seconds later.
 */
package app.autoconnect

import android.os.Handler
import android.view.View
import app.prefs.PrefsProvider
import coil.imageLoader
import coil.request.ImageRequest
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.dto.LocationModel
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import kotlin.jvm.internal.Ref
import app.listeners.SvgDecoderFactory

class LocationUiUpdater(
    private val activity: MainActivity,
    private val statusRef: Ref.ObjectRef<String>,
    private val locationRef: Ref.ObjectRef<LocationModel>
) {

    operator fun invoke(): Boolean {
        val status = statusRef.element
        // The status is the newline-joined address list built by ServerAddressCollector.
        activity.passServerData(status)
        // Connect to the server shown below (the store selects the first one imported).
        val shown = locationRef.element.servers[0].address.trim()
        // Looks up the stored GUID whose raw value equals the trimmed first address; if no entry
        // matches, the current selection stays unchanged.
        PrefsProvider.getServerGuids().firstOrNull { PrefsProvider.getServerRaw(it) == shown }?.let { PrefsProvider.setSelectedServer(it) }
        activity.selectedLocation = locationRef.element

        // The non-null assertions throw if the main binding has been cleared.
        activity.mainBinding!!.tvForMain1.text = locationRef.element.name

        val imgUrl = locationRef.element.flagUrl
        val loader   = activity.mainBinding!!.ipImageLeft.context.imageLoader
        val request  = ImageRequest.Builder(activity.mainBinding!!.ipImageLeft.context)
            .data(imgUrl)
            .target(activity.mainBinding!!.ipImageLeft)
            .error(R.drawable.ic_logo_1)
            .decoderFactory(SvgDecoderFactory(7))
            .apply { build() }
            .build()
        loader.enqueue(request)

        activity.mainBinding!!.tvForMain3.visibility = View.VISIBLE
        activity.mainBinding!!.tvForMain3.text = locationRef.element.servers[0].name

        // Handler() binds to the current thread's looper, which is the main thread here because
        // the collector calls this in Dispatchers.Main. The returned Boolean is postDelayed's
        // result: true if the hide was queued.
        return Handler().postDelayed({ activity.connectDialog!!.hide() }, 5000)
    }
}
