/*
 * Adapts a generated dialog binding to the names one screen expects, holding only references to
 * views that the generated binding inflated.
 */
package com.soldebex.bbeta2025.app.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

/**
 * The disconnecting screen's exit dialog: app.binding.DialogLayoutBinding's message dialog under the names
 * this screen uses (its dismiss button cancels, its other button is the action).
 */
class DialogLayoutBinding(
    val rootLayout: View,
    val contentLayout: View,
    val messageText: TextView,
    val cancelButton: View,
    val actionButton: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogLayoutBinding =
            app.binding.DialogLayoutBinding.inflate(inflater).run {
                // Both buttons are plain View parameters, so swapping dismissButton and
                // cancelButton here still compiles and silently swaps cancel with action.
                DialogLayoutBinding(root, container, messageText, dismissButton, cancelButton)
            }
    }
}
