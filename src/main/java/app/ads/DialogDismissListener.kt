/*
 * Closes the dialog it was built with whenever the view it is set on is clicked.
 */
package app.ads

import android.app.Dialog
import android.view.View

/** A dialog's dismiss button. */
class DialogDismissListener(private val dialog: Dialog, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.dismiss()
}
