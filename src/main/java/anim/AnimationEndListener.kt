/*
 * On every end event of an animator it is attached to, run is called on the held listener; a null
 * listener makes this a no-op.
 */
package anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import smartads.DialogDismissListener

/** Calls onEnd when the animation ends. */
class AnimationEndListener(private val onEnd: DialogDismissListener?, private val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        onEnd?.run()
    }
}
