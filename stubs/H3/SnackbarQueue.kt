/*
 * Stand-ins for the R8-named parts of a snackbar queue that UpdateCallbackHolder's timeout methods use
 * (Material's SnackbarManager and its bar callback, under their R8 names): a record of one shown bar,
 * the bar's callback, the main-thread handler bars are shown and dismissed on, and the queue's own
 * handler callback that turns a timeout message into UpdateCallbackHolder.handleTimeout.
 */
package H3

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.binding.item.UpdateCallbackHolder
import java.lang.ref.WeakReference

/** One bar in the queue: its callback (weakly held), how long it shows (ms, or -1/-2), whether paused. */
class l_2(callback: f_2, @JvmField val b: Int) {
    @JvmField val a = WeakReference(callback)
    @JvmField var c = false
}

/** A bar's callback; [a] is the bar itself. */
class f_2(@JvmField val a: Any?)

/** The main-thread handler that shows (what 0) and dismisses (what 1, arg1 = the event) bars. */
object h_2 {
    /**
     * Has no callback, so show (0) and dismiss (1) messages sent here do nothing, whereas the
     * bar's real handler shows or hides the bar.
     */
    @JvmField val w = Handler(Looper.getMainLooper())
}

/** The queue's handler callback: a timeout message (what 0) dismisses its record's bar (event 2, timeout). */
class k_2(private val queue: UpdateCallbackHolder, private val kind: Int) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != 0) return false
        queue.handleTimeout(msg.obj as l_2, 2)
        return true
    }
}
