/*
 * The isFinishing check keeps the answer from being typed into a splash that is already closing.
 */
package smartads

import app.smartsplash.ads.QAModel
import com.soldebex.bbeta2025.app.ui.smartsplash.SecondSplashActivity

/** Runs once the question has been typed: types its answer below it. */
class DialogDismissListener(private val activity: SecondSplashActivity, private val qa: QAModel) : Runnable {
    override fun run() {
        if (!activity.isFinishing) activity.typeText(activity.getBinding().tvAnswer, qa.answer)
    }
}
