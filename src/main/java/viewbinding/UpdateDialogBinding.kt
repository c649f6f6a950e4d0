/*
 * Holds the update dialog's views, looked up once after inflating the layout with no parent. The
 * root must be set as the dialog's content before the views show.
 */
package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.soldebex.bbeta2025.R

/** The update dialog (layout dialog_update). */
class UpdateDialogBinding(
    val rootView: View,
    val contentLayout: View,
    val updateButton: View,
    val firstImage: ImageView,
    val secondImage: ImageView
) {
    companion object {
        fun inflate(inflater: LayoutInflater): UpdateDialogBinding {
            val root = inflater.inflate(R.layout.dialog_update, null, false)
            // A missing id fails here with a NullPointerException instead of at first use.
            return UpdateDialogBinding(root, root.findViewById(R.id.contentLayout), root.findViewById(R.id.updateButton),
                root.findViewById(R.id.firstImage), root.findViewById(R.id.secondImage))
        }
    }
}
