/*
 * Inflates dialog_auto_connect by hand and keeps its loading text and stop button for the caller.
 */
package com.soldebex.bbeta2025.app.ui.home

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.soldebex.bbeta2025.R

/** The auto-connect progress dialog (layout dialog_auto_connect). */
class AutoConnectDialogBinding(val root: View, val loadingText: TextView, val stopButton: View) {
    companion object {
        fun inflate(inflater: LayoutInflater): AutoConnectDialogBinding {
            // Inflated without a parent, so the caller's Dialog.setContentView supplies the layout
            // parameters; a missing id fails here at construction.
            val root = inflater.inflate(R.layout.dialog_auto_connect, null, false)
            return AutoConnectDialogBinding(root, root.findViewById(R.id.loadingText), root.findViewById(R.id.stopButton))
        }
    }
}
