/*
 * finish removes the about activity from the back stack and returns to whichever screen started
 * it.
 */
package listeners

import android.view.View
import com.soldebex.bbeta2025.app.ui.about.AboutActivity

/** The back button of the about screen: closes it. */
class BackClickListener(private val activity: AboutActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) = activity.finish()
}
