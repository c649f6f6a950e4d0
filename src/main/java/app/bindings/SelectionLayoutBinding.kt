/*
 * Inflates dialog_support and holds its four option views, the message input and the send button,
 * each looked up by id. The getters below the constructor return the same view objects under
 * second names, so a listener using either name reaches the one view.
 */
package app.bindings

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.soldebex.bbeta2025.R

/** The support message dialog (layout dialog_support). */
class SelectionLayoutBinding(
    val root: View,
    val networkOption: View,
    val paymentOption: View,
    val otherOption: View,
    val customOption: View,
    val messageInput: EditText,
    val sendButton: View
) {
    // The same options under the names the custom option's listener (app.ads.ActionClickListener) uses.
    val optionOneLayout get() = networkOption
    val optionTwoLayout get() = paymentOption
    val optionThreeLayout get() = otherOption
    val otherOptionLayout get() = customOption
    val otherInput get() = messageInput
    val submitButton get() = sendButton

    companion object {
        fun inflate(inflater: LayoutInflater): SelectionLayoutBinding {
            // Inflated without attaching to a parent, so the caller decides where the root goes.
            val root = inflater.inflate(R.layout.dialog_support, null, false)
            return SelectionLayoutBinding(root, root.findViewById(R.id.networkOption), root.findViewById(R.id.paymentOption),
                root.findViewById(R.id.otherOption), root.findViewById(R.id.customOption),
                root.findViewById(R.id.messageInput), root.findViewById(R.id.sendButton))
        }
    }
}
