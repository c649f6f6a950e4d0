package app.listeners

import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.datatransport.TransportScheduleCallback

/**
 * One object serves many callback interfaces. "kind" picks the branch inside each method, and any
 * kind not listed falls through to that method's else branch.
 */
class MultiCallback(@JvmField val kind: Int) : OnApplyWindowInsetsListener, ActivityResultCallback<Any?>,
    TransportScheduleCallback {

    /**
     * The cast throws if o is not a non-null Boolean.
     */
    override fun onActivityResult(o: Any?) {
        // The permission result is only unboxed; nothing else is done with it.
        o as Boolean
    }

    /**
     * The exception is dropped for every kind. Nothing is logged or rethrown.
     */
    override fun onSchedule(e: Exception?) {
    }

    /**
     * Every kind behaves the same. setPadding replaces the view's existing padding, and the
     * incoming object is returned unchanged.
     */
    override fun onApplyWindowInsets(v: View, windowInsetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            0 -> {
                // Pads the view by the insets of type mask 7.
                val insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                return windowInsetsCompat
            }
            3 -> {
                val insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                return windowInsetsCompat
            }
            else -> {
                val insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                return windowInsetsCompat
            }
        }
    }
}
