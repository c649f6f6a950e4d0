/*
 * Each click dismisses the dialog first and then finishes the splash, so the dialog is closed
 * before the activity that shows it goes away.
 */
package app.splash

import android.app.Dialog
import android.view.View
import com.soldebex.bbeta2025.app.ui.splash.SplashActivity

/** The close button of the blocked-user dialog: the app cannot be used, so the splash closes too. */
class DialogDismissListener(
    private val reference: Dialog,
    private val activity: SplashActivity,
    private val listener: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        reference.dismiss()
        activity.finish()
    }
}
