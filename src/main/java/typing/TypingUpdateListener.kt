/*
 * animatedValue must be an Int from 0 to text.length. ofInt(0, 5) on "hello" shows "", "h", and so
 * on up to "hello", while a larger value throws StringIndexOutOfBoundsException.
 */
package typing

import android.animation.ValueAnimator
import android.widget.TextView

/** Shows as many characters of text as the animator's current value. */
class TypingUpdateListener(private val text: String, private val view: TextView, private val kind: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.text = text.substring(0, animation.animatedValue as Int)
    }
}
