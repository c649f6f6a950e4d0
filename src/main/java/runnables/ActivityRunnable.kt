/*
 * The flag is set before MainActivity starts and the splash finishes, so the splash's later
 * lifecycle callbacks already see it as true.
 */
package runnables

import android.content.Intent
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import com.soldebex.bbeta2025.app.ui.smartsplash.SecondSplashActivity

/** Leaves the smart splash on purpose for the main screen. */
class ActivityRunnable(private val activity: SecondSplashActivity, private val kind: Int) : Runnable {
    override fun run() {
        activity.isLeaveSplash = true
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }
}
