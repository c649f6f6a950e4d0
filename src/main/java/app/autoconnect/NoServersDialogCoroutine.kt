/*
 * Builds a new Dialog on each run from the inflated binding, with state as the content and payload
 * as the retry view.
 */
package app.autoconnect

import android.app.Dialog
import app.binding.item.UpdateCallbackHolder
import android.view.View
import com.soldebex.bbeta2025.app.ui.home.MainActivity

/** Tells that the server list holds no server; its button fetches again and connects as the first try would. */
class NoServersDialogCoroutine(private val activity: MainActivity) {
    fun run() {
        activity.connectDialog?.hide()
        activity.pendingTick = 0
        val dialog = Dialog(activity)
        val binding = UpdateCallbackHolder.inflateMainBinding(dialog.layoutInflater)
        (binding.payload as View).setOnClickListener {
            dialog.dismiss()
            // pendingTick is set to 1 again before the fetch, the value AutoServerDisplay checks
            // before connecting.
            activity.pendingTick = 1
            activity.fetchAutoServers()
        }
        dialog.setContentView(binding.state as View)
        dialog.show()
    }
}
