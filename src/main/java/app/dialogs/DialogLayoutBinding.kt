/*
 * Inflates dialog_reward detached from any parent and collects its text and both buttons by id for
 * the caller to show.
 */
package app.dialogs

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.soldebex.bbeta2025.R

/** The reward dialog (layout dialog_reward). */
class DialogLayoutBinding(
    val root: View,
    val rewardText: TextView,
    val rewardButton: View,
    val closeButton: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogLayoutBinding {
            // The root is not attached here; the caller places it.
            val root = inflater.inflate(R.layout.dialog_reward, null, false)
            return DialogLayoutBinding(root, root.findViewById(R.id.rewardText), root.findViewById(R.id.rewardButton),
                root.findViewById(R.id.closeButton))
        }
    }
}
