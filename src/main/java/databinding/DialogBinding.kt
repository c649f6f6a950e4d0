/*
 * Holds the blocked-user dialog's views, looked up by id once when the layout is inflated. The
 * root is inflated without a parent, so it is not attached until a dialog sets it as content.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import com.soldebex.bbeta2025.R

/** The blocked-user dialog (layout dialog_blocked_user). */
class DialogBinding(
    val root: View,
    val dialogRoot: View,
    val buttonPositive: View,
    val buttonNegative: View,
    val closeDialog: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogBinding {
            val root = inflater.inflate(R.layout.dialog_blocked_user, null, false)
            // A missing id fails here with a NullPointerException, not later at first use.
            return DialogBinding(root, root.findViewById(R.id.dialogRoot), root.findViewById(R.id.buttonPositive),
                root.findViewById(R.id.buttonNegative), root.findViewById(R.id.closeDialog))
        }
    }
}
