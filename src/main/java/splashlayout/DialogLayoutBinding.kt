/*
 * Holds the splash screen's views, looked up once after inflating the layout with no parent. The
 * root must be set as the activity's content before the views show.
 */
package splashlayout

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.soldebex.bbeta2025.R

/** The splash screen (layout activity_splash). */
class DialogLayoutBinding(
    val root: View,
    val logo: ImageView,
    val title: TextView,
    val version: TextView,
    val progressBar: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogLayoutBinding {
            val root = inflater.inflate(R.layout.activity_splash, null, false)
            // A missing id fails here with a NullPointerException instead of at first use.
            return DialogLayoutBinding(root, root.findViewById(R.id.logo), root.findViewById(R.id.title),
                root.findViewById(R.id.version), root.findViewById(R.id.progressBar))
        }
    }
}
