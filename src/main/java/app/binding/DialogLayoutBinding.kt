/*
 * Inflates dialog_message and looks up the container, the message text and both buttons by id into
 * one holder.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.soldebex.bbeta2025.R

/** A message with a dismiss button and an action button (layout dialog_message). */
class DialogLayoutBinding(
    val root: View,
    val container: View,
    val messageText: TextView,
    val dismissButton: View,
    val cancelButton: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogLayoutBinding {
            // No parent is given and attachToRoot is false, so the root stays detached until the
            // caller attaches it.
            val root = inflater.inflate(R.layout.dialog_message, null, false)
            return DialogLayoutBinding(root, root.findViewById(R.id.container), root.findViewById(R.id.messageText),
                root.findViewById(R.id.dismissButton), root.findViewById(R.id.cancelButton))
        }
    }
}
