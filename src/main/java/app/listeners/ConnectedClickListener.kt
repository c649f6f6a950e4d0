/*
 * One listener class serves two controls of ConnectedActivity, chosen by the action passed at
 * construction. Action 0 shares a recommendation text with the Play store link through the system
 * chooser. Any other value finishes the activity.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.soldebex.bbeta2025.app.ui.connected.ConnectedActivity
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences
import app.prefs.AppContainer
import com.soldebex.bbeta2025.app.util.ErrorLogger

class ConnectedClickListener(
    @JvmField val activity: ConnectedActivity,
    @JvmField val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                try {
                    var googlePlayLink =
                        "https://play.google.com/store/apps/details?id=com.example.shareapp"
                    val prefs = AppContainer.preferences
                    val key = AppPreferences.Key.GOOGLE_PLAY_LINK
                    // The stored link replaces the hard-coded default only when it is non-null and
                    // non-empty. getString() is read a second time for the assignment, so the !!
                    // assumes both reads return the same value.
                    if (!key.getString().isNullOrEmpty()) {
                        googlePlayLink = key.getString()!!
                    }


                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application\n$googlePlayLink")
                    shareIntent.type = "text/plain"
                    // A null chooser title leaves the chooser's heading to the system.
                    activity.startActivity(Intent.createChooser(shareIntent, null))
                } catch (e: Exception) {
                    // Any exception from reading the preference or starting the chooser is logged
                    // instead of crashing the click.
                    ErrorLogger.logError("ConnectedActivity", "btnShare.onClick", e, "googlePlayLink")
                }
            }

            else -> activity.finish()
        }
    }
}
