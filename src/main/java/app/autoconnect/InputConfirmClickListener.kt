/*
 * Confirms the support-request dialog. When the flag is set, a typed message is required and sent.
 * Otherwise the text already held in textRef is sent.
 */
package app.autoconnect

import android.app.Dialog
import android.view.View
import android.widget.Toast
import app.bindings.SelectionLayoutBinding
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import kotlin.jvm.internal.Ref

internal class InputConfirmClickListener(
    private val flagRef: Ref.BooleanRef,
    private val views: SelectionLayoutBinding,
    private val textRef: Ref.ObjectRef<String>,
    private val activity: MainActivity,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // OptionClickListener modes 0 to 2 set a flag of this type to false and store preset text,
        // which this branch sends as it is.
        if (flagRef.element) {
            // An empty input leaves the dialog open and shows a toast. Only non-empty text is
            // stored, sent and followed by dismissal.
            if (views.messageInput.text.length > 0) {
                textRef.element = views.messageInput.text.toString()
                activity.sendSupportEmail(textRef.element)
                dialog.dismiss()
            } else {
                Toast.makeText(activity, "Fill in the text field!", Toast.LENGTH_LONG).show()
            }
        } else {
            activity.sendSupportEmail(textRef.element)
            dialog.dismiss()
        }
    }
}
