/*
 * Handles a dialog button click, choosing the action by mode. Mode 0 turns on isIranianRewardMode
 * and opens the rate-us dialog. Modes 1 and 2 do the same thing: they open the stored update link
 * in a browser and finish the activity. Any other mode returns the main screen to its disconnected
 * state.
 */
package app.autoconnect

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key as PrefKeys

internal class DialogButtonClickListener(
    private val dialog: Dialog,
    private val activity: MainActivity,
    private val mode: Int
) : View.OnClickListener {
    /**
     * The two-argument form always uses mode 0.
     */
    constructor(activity: MainActivity, dialog: Dialog) : this(dialog, activity, 0)
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                activity.isIranianRewardMode = true
                dialog.dismiss()
                activity.showRateUsDialog()
            }
            1 -> {
                dialog.dismiss()
                // UPDATE_LINK is read from preferences on each click, so the current stored value
                // is used.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(PrefKeys.UPDATE_LINK.getString()))
                activity.startActivity(browserIntent)
                activity.finish()
            }
            2 -> {
                dialog.dismiss()
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(PrefKeys.UPDATE_LINK.getString()))
                activity.startActivity(browserIntent)
                activity.finish()
            }
            else -> {
                dialog.dismiss()
                // The connecting animation is stopped only if it has started; the UI is reset to
                // disconnected either way.
                if (activity.connectingAnimation.hasStarted()) activity.stopConnectingAnimation()
                activity.changeUiStateToDisConnected()
                Log.d(activity.TAG, "changeUiStateToDisConnectedBitBak -> 1")
            }
        }
    }
}
