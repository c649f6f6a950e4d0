/*
 * Plain holder whose views are assigned after creation; reading one before it is set throws
 * UninitializedPropertyAccessException.
 */
package bindings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView

/** The views of the smart splash (layout activity_second_splash). */
class SplashBinding {
    lateinit var root: ConstraintLayout
    lateinit var image: ImageView
    lateinit var layout: ConstraintLayout
    lateinit var animation: LottieAnimationView
    lateinit var container: View
    lateinit var tvAnswer: TextView
    lateinit var tvQuestion: TextView
}
