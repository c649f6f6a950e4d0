/*
 * Holds the ad-loading dialog's views, looked up once right after inflating with no parent.
 * Callers set the two texts; nothing is attached until the root is added.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.soldebex.bbeta2025.R

/** The dialog shown while an ad loads (layout dialog_ad_loading). */
class RIntDisLoadingDialogBinding(
    val rootView: View,
    val loadingLayout: View,
    val titleText: TextView,
    val statusText: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater): RIntDisLoadingDialogBinding {
            val root = inflater.inflate(R.layout.dialog_ad_loading, null, false)
            // A missing id fails here with a NullPointerException, not at first use.
            return RIntDisLoadingDialogBinding(root, root.findViewById(R.id.loadingLayout),
                root.findViewById(R.id.titleText), root.findViewById(R.id.statusText))
        }
    }
}
