/*
 * Takes the last country across all operators as the location, publishes a randomly chosen server
 * index for it on the EventBus, then closes the dialog and clears loading.
 */
package app.autoconnect

import android.util.Log
import app.prefs.AppContainer
import com.soldebex.bbeta2025.app.dto.OperatorModel
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.vpn.EventBus
import app.vpn.ServerLocation

suspend fun MainActivity.randomServerPicker(servers: List<OperatorModel>) {

    // Each country overwrites the draft, so the last one wins; with no countries the draft keeps
    // its earlier value.
    servers.flatMap { it.countries }.forEach { selectedLocationDraft = it }
    Log.d("randomServer", "randomServer = $selectedLocationDraft")
    // No location, or one with an empty server list, triggers a fetch on the main thread instead
    // of a pick.
    if (selectedLocationDraft == null || selectedLocationDraft?.servers?.isEmpty() == true) {
        withContext(Dispatchers.Main) {
            fetchServersIfEmpty()
        }
        return
    }

    // With 3 servers the range is 0..2, and random() picks one index from it uniformly.
    val range = 0 until (selectedLocationDraft?.servers?.size!!)

    val randomValue = range.random()

    EventBus.subject.onNext(ServerLocation(selectedLocationDraft!!, randomValue))

    Log.d("randomServer", "SelectedRandomServer = ${selectedLocationDraft?.servers!![randomValue]}")

    connectDialog?.dismiss()

    AppContainer.setLoading(false)

}
