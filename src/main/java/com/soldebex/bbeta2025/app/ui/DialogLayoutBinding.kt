package com.soldebex.bbeta2025.app.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.soldebex.bbeta2025.R

/** The disconnecting screen's exit dialog (layout dialog_message): cancel dismisses, the action confirms. */
class DialogLayoutBinding(
    val rootLayout: View,
    val contentLayout: View,
    val messageText: TextView,
    val cancelButton: View,
    val actionButton: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogLayoutBinding {
            val root = inflater.inflate(R.layout.dialog_message, null, false)
            return DialogLayoutBinding(root, root.findViewById(R.id.container), root.findViewById(R.id.messageText),
                root.findViewById(R.id.dismissButton), root.findViewById(R.id.cancelButton))
        }
    }
}
