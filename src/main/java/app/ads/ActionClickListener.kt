/*
 * Handles a click in one of three ways chosen by mode, casting the two untyped references to what
 * that mode needs. Mode 0 closes a confirmation dialog, broadcasts the stop-and-disconnect intent
 * and finishes the disconnecting screen. Mode 1 flags a shared boolean and switches a selection
 * layout to its free-text option. Any other mode closes a dialog and opens the store page from the
 * server screen. If a reference has the wrong type for its mode, the cast throws a
 * ClassCastException.
 */
package app.ads

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.ui.DisConnectingActivity
import com.soldebex.bbeta2025.app.ui.servers.ServerActivity
import com.soldebex.bbeta2025.app.util.ErrorLogger
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import kotlin.jvm.internal.Ref
import app.bindings.SelectionLayoutBinding

// mode 0: confirm disconnect, 1: select the custom option, any other mode: open the store page
class ActionClickListener(
    private val mode: Int,
    private val firstRef: Any,
    private val secondRef: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                (firstRef as Dialog).dismiss()
                val disconnectIntent =
                    Intent("hoopvpnStopV2rayServiceAndDisconnectIntentFilter")
                (secondRef as DisConnectingActivity).apply {
                    sendBroadcast(disconnectIntent)
                    finish()
                }
            }

            1 -> {
                (firstRef as Ref.BooleanRef).element = true
                (secondRef as SelectionLayoutBinding).apply {
                    // Only the free-text option gets the selected background, and the other three
                    // are reset. The text input and the submit button then appear.
                    otherOptionLayout.setBackgroundResource(R.drawable.select_pc_bg)
                    optionTwoLayout.setBackgroundResource(R.drawable.select_contro_bg)
                    optionThreeLayout.setBackgroundResource(R.drawable.select_contro_bg)
                    optionOneLayout.setBackgroundResource(R.drawable.select_contro_bg)
                    otherInput.visibility = View.VISIBLE
                    submitButton.visibility = View.VISIBLE
                }

            }

            else -> {
                val dialog = firstRef as Dialog
                val activity = secondRef as ServerActivity
                try {
                    dialog.dismiss()
                    // This default link is used unless the stored preference holds a non-empty
                    // value. A null or empty preference keeps the default.
                    var updateLink: String = "https://play.google.com/store/apps/details?id=com.example.app"
                    val intent = Intent(Intent.ACTION_VIEW)
                    if (!Key.GOOGLE_PLAY_LINK.getString().isNullOrEmpty()) {
                        updateLink = Key.GOOGLE_PLAY_LINK.getString()!!
                    }
                    intent.data = Uri.parse(updateLink)
                    // Errors from the dismiss, the link lookup or starting the activity are caught
                    // and logged. The two casts above are outside the try block.
                    activity.startActivity(intent)
                    activity.finish()
                } catch (e: Exception) {
                    ErrorLogger.logError(
                        activity.logTag,
                        "showInvalidUpdateDialog",
                        e,
                        "btnUpdate.setOnClickListener"
                    )
                }
            }
        }
    }

}
