/*
 * Binds two ImageViews from an already inflated include, looking them up by id through ViewFinder.
 * JvmField and JvmStatic expose the fields and bind to Java callers directly.
 */
package header

import android.view.View
import android.widget.ImageView
import com.soldebex.bbeta2025.R
import util.ViewFinder

/** Binding of the header include (R.id.header in the about and main screens): the logo and the back button. */
class DisLoadingDialogBinding(@JvmField val root: View, @JvmField val logoImage: ImageView, @JvmField val backButton: ImageView) {
    companion object {
        /** Binds the include's views, or throws naming the first one missing. */
        @JvmStatic
        fun bind(view: View): DisLoadingDialogBinding {
            // The cast to ImageView? passes only a null through. A view of another type throws
            // ClassCastException, and a missing one throws with a message such as "Missing
            // required view with ID: <package>:id/backButton".
            fun find(id: Int) = ViewFinder.findChildViewById(view, id) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return DisLoadingDialogBinding(view, find(R.id.logoImage), find(R.id.backButton))
        }
    }
}
