package bindings

import android.view.View
import android.widget.TextView

/**
 * The views of the connected screen (R.layout.activity_connected) and of the disconnecting screen
 * (R.layout.activity_dis_connecting): a button, an action button, an extra view (the flag, the progress), the status
 * text and, on the disconnecting screen, the frame a native ad shows in.
 */
class DialogLayoutBinding private constructor(
    val root: View,
    val button: View,
    val actionButton: View,
    val extraView: View,
    val statusText: TextView,
    val adFrame: View?
) {
    /** The connected screen. */
    constructor(root: View, button: View, actionButton: View, extraView: View, statusText: TextView, kind: Int) :
        this(root, button, actionButton, extraView, statusText, null as View?)

    /** The disconnecting screen. */
    constructor(root: View, adFrame: View, button: View, actionButton: View, extraView: View, statusText: TextView) :
        this(root, button, actionButton, extraView, statusText, adFrame as View?)
}
