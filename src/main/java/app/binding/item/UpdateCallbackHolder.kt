package app.binding.item

import util.ViewFinder

import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.core.view.accessibility.AccessibilityViewCommand

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.soldebex.bbeta2025.app.ui.cv.ButtonRegular
import com.soldebex.bbeta2025.app.ui.cv.TextViewBold
import com.soldebex.bbeta2025.app.ui.cv.TextViewRegular
import com.soldebex.bbeta2025.app.ui.splash.SplashActivity

import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import androidx.collection.SimpleArrayMap
import androidx.core.util.Pools
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppContainer
import app.splash.SplashErrorRunnable
import com.google.common.base.Preconditions
import java.util.TimeZone


import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import x4.V1_2
import x4.m1_2

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource
import y2.p_2
import y2.w_2
import y2.x_2

/**
 * Each constructor gives the four fields its own types. Every method casts them to the types its
 * constructor stored, so calling a method on an instance built by a different constructor throws
 * ClassCastException.
 */
class UpdateCallbackHolder : Callback {

    @JvmField
    var state: Any? = null
    @JvmField
    var payload: Any? = null
    @JvmField
    var queue: Any? = null
    @JvmField
    var target: Any? = null

    companion object {

        @JvmField
        var sFallbackInstance: UpdateCallbackHolder? = null

        @JvmStatic
        fun getFallbackInstance(): UpdateCallbackHolder {
            if (sFallbackInstance == null) {
                // Built on first call in mode 3.
                sFallbackInstance = UpdateCallbackHolder(3)
            }
            return sFallbackInstance!!
        }

        @JvmField
        var sInstance: UpdateCallbackHolder? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, taskExecutor: d1.a_2): UpdateCallbackHolder {
            // The method is synchronized, so concurrent first callers share one instance. Only the
            // application context is passed on.
            if (sInstance == null) {
                sInstance = UpdateCallbackHolder().apply {
                    val applicationContext = context.applicationContext

                    // Singleton design pattern: the core components hold references to a singleton context, not an activity context.
                    state = Y0.a_2(applicationContext, taskExecutor)
                    payload = Y0.b_2(applicationContext, taskExecutor)
                    queue = Y0.f_2(applicationContext, taskExecutor)
                    target = Y0.g_2(applicationContext, taskExecutor)
                }
            }
            return sInstance!!
        }

        @JvmStatic
        fun inflateMainBinding(inflater: LayoutInflater): UpdateCallbackHolder {
            // Inflated with no parent, so the caller must attach the returned root.
            val rootView = inflater.inflate(2131558467, null, false)
            // id always names the view being looked up, so the exception reports the first
            // required view that is missing.
            var id = 2131361942
            val btnTry = ViewFinder.findChildViewById(rootView, 2131361942) as ButtonRegular?
            if (btnTry != null) {
                id = 2131362120
                if (ViewFinder.findChildViewById(rootView, 2131362120) as ImageView? != null) {
                    val root = rootView as ConstraintLayout
                    id = 2131362504
                    val tvUpdateText = ViewFinder.findChildViewById(rootView, 2131362504) as TextViewRegular?
                    if (tvUpdateText != null) {
                        id = 2131362505
                        if (ViewFinder.findChildViewById(rootView, 2131362505) as TextViewBold? != null) {
                            return UpdateCallbackHolder(
                                root,
                                btnTry,
                                root,
                                tvUpdateText,
                            )
                        }
                    }
                }
            }
            val resourceName = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun inflateItemBinding(inflater: LayoutInflater): UpdateCallbackHolder {
            val rootView = inflater.inflate(2131558470, null, false)
            var id = 2131361936
            val btnCancel = ViewFinder.findChildViewById(rootView, 2131361936) as ButtonRegular?
            if (btnCancel != null) {
                id = 2131361941
                val btnTry = ViewFinder.findChildViewById(rootView, 2131361941) as ButtonRegular?
                if (btnTry != null) {
                    val root = rootView as LinearLayoutCompat
                    return UpdateCallbackHolder(
                        root,
                        btnCancel,
                        btnTry,
                        root,
                    )
                }
            }
            val resourceName = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun inflateDialogBinding(inflater: LayoutInflater): UpdateCallbackHolder {
            val rootView = inflater.inflate(2131558480, null, false)
            var id = 2131361929
            val btnNo = ViewFinder.findChildViewById(rootView, 2131361929) as ButtonRegular?
            if (btnNo != null) {
                id = 2131361931
                val btnYes = ViewFinder.findChildViewById(rootView, 2131361931) as ButtonRegular?
                if (btnYes != null) {
                    val root = rootView as ConstraintLayout
                    if (ViewFinder.findChildViewById(rootView, 2131362492) as TextViewBold? != null) {
                        return UpdateCallbackHolder(
                            root,
                            btnNo,
                            btnYes,
                            root,
                        )
                    }
                    // id is updated only after this lookup fails. An earlier failure keeps its own
                    // id for the message.
                    id = 2131362492
                }
            }
            val resourceName = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

    }

    constructor()

    constructor(first: Enum<*>?, second: Enum<*>?, extra: Any?) {
        state = first
        // payload starts as an empty string rather than null.
        payload = ""
        queue = second
        target = extra
    }

    constructor(state: Any?, payload: Any?, queue: Any?, target: Any?) {
        this.state = state
        this.payload = payload
        this.queue = queue
        this.target = target
    }

    constructor(parent: m1_2) {
        payload = V1_2.b()
        queue = V1_2.b()
        target = V1_2.b()
        state = parent
    }

    /**
     * The number picks which set of field types the instance holds. Mode 3 owns the main-looper
     * Handler used by the timeout methods.
     */
    constructor(i: Int) {
        when (i) {
            3 -> {
                state = Any()
                payload = Handler(Looper.getMainLooper(), H3.k_2(this, 0))
            }
            4 -> {
                state = ArrayMap<Any?, Any?>()
                payload = SparseArray<Any>()
                queue = LongSparseArray<Any?>()
                target = ArrayMap<Any?, Any?>()
            }
            12 -> {
                state = null
                payload = ArrayList<Any?>()
                queue = null
                target = ""
            }
            23 -> {
                val reporterExecutor: Executor =
                    Executors.newSingleThreadExecutor(
                        y2.a_2()
                    )
                payload = HashMap<Any, Any>()
                queue = ReferenceQueue<Any>()
                state = reporterExecutor
                // The task starts as soon as the executor is created, inside this constructor. It
                // may run before construction finishes.
                reporterExecutor.execute(B0.h_2(this, 28))
            }
            else -> {
                state = Pools.SimplePool<ArrayList<Any?>>(10)
                payload = SimpleArrayMap<Any?, Any?>()
                queue = ArrayList<Any>()
                target = HashSet<Any>()
            }
        }
    }

    constructor(typeface: Typeface?, metadataList: i0.b_2) {
        state = metadataList
        target = typeface
        // The buffer holds two chars per metadata entry. Three entries give a CharArray of 6, and
        // entry i is written at index 2*i. That leaves room for a surrogate pair.
        payload = CharArray(metadataList.a(6)
            .let {
                if (it != 0) {
                    // A zero offset means the vector is absent and its length is 0. Otherwise the
                    // int at start is a relative offset; adding start gives the vector, whose
                    // first int is its length.
                    val start = it + metadataList.a
                    val vectorStart = (metadataList.d as ByteBuffer).getInt(start) + start
                    (metadataList.d as ByteBuffer).getInt(vectorStart)
                } else 0
            } * 2)

        queue = androidx.emoji2.text.r_2(1024)

        for (i in 0 until metadataList.a(6)
            .let {
                if (it != 0) {
                    val start = it + metadataList.a
                    val vectorStart = (metadataList.d as ByteBuffer).getInt(start) + start
                    (metadataList.d as ByteBuffer).getInt(vectorStart)
                } else 0
            }) {

            val metadata = androidx.emoji2.text.n_2(this, i)
            val id = metadata.c()
                .let {
                    val offset = it.a(4)
                    if (offset != 0) (it.d as ByteBuffer).getInt(offset + it.a) else 0
                }

            Character.toChars(id, payload as CharArray, i * 2)

            // This check comes before the insert because the insert ends at b() - 1. A length of 0
            // would give -1.
            Preconditions.checkArgument(metadata.b() > 0, "invalid metadata codepoint length")

            (queue as androidx.emoji2.text.r_2).a(metadata, 0, metadata.b() - 1)
        }
    }

    /**
     * Keeps a weak entry for [key], clearing the entry it replaces.
     */
    @Synchronized
    fun putSession(key: Key, resource: x_2) {
        // Replacing a key clears c on the previous entry, so onSessionRemoved for that entry
        // returns without notifying target.
        val entry = y2.b_2(key, resource, queue as ReferenceQueue<Any>)
        (payload as HashMap<Key, y2.b_2?>).put(key, entry)?.let { previous ->
            previous.c = null
            previous.clear()
        }
    }

    /**
     * Compares by identity against the weakly held callback. Returns false when there is no
     * current record or callback is null.
     */
    fun isCurrentTarget(callback: H3.f_2?): Boolean {
        val record = queue as H3.l_2?
        return record != null && callback != null && record.a.get() === callback
    }

    fun handleTimeout(record: H3.l_2, int: Int): Boolean {
        val callback = record.a.get() as H3.f_2?
        if (callback != null) {
            (payload as Handler).removeCallbacksAndMessages(record)
            val w1 = H3.h_2.w
            // What 1 carries the int argument as arg1.
            w1.sendMessage(w1.obtainMessage(1, int, 0, callback.a))
            return true
        }
        return false
    }

    fun onSessionRemoved(entry: y2.b_2) {
        // The map update and field reads happen under the lock, and the call to target happens
        // outside it.
        val c: Resource<*> = synchronized(this) {
            (payload as HashMap<Any?, Any?>).remove(entry.a)
            // Returns without notifying when the entry's b flag is false or its c is already null.
            if (!entry.b) {
                return
            }
            entry.c ?: return
        }
        val x = x_2(c, true, false, entry.a, target as w_2)
        (target as p_2).f(entry.a, x)
    }

    /**
     * This is a depth-first topological sort. list holds finished nodes in post-order, and set
     * holds the current path.
     */
    fun visitDependency(
        node: Any?,
        list: ArrayList<Any?>,
        set: HashSet<Any?>
    ) {

        if (list.contains(node)) {
            return
        }

        // A node met again while still on the path closes a cycle. With edges A→B and B→A,
        // visiting A reaches B, and B reaches A while A is still in set.
        if (set.contains(node)) {
            // It means there is a circle in the graph
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        set.add(node)
        val incomingEdges: ArrayList<Any?>? =
            (payload as SimpleArrayMap<Any?, Any?>).getOrDefault(node, null) as ArrayList<Any?>?
        if (incomingEdges != null) {
            val size = incomingEdges.size
            for (i in 0 until size) {
                val incomingEdge = incomingEdges[i]
                visitDependency(
                    incomingEdge,
                    list,
                    set
                )
            }
        }
        set.remove(node)
        // A node is added only after every node in its incoming list, so those always come before
        // it.
        list.add(node)
    }

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()

        // state.a is a completion flag. Once it is set, later callbacks on either path return
        // immediately.
        if ((state as Ref.BooleanRef).element) {
            return
        }

        // The default mirror is chosen by an exact match of the time zone ID returned by q().
        if (!TimeZone.getDefault().id.equals("Asia/Tehran")) {
            AppContainer.setBaseUrl("https://www.mirror-one.example")
        } else {
            AppContainer.setBaseUrl("https://mirror-two.example")
        }

        (payload as SplashActivity).apply {
            runOnUiThread(
                SplashErrorRunnable(
                    this,
                    4
                )
            )
        }
        (state as Ref.BooleanRef).element = true
        (queue as Handler).removeCallbacks((target as Runnable))
    }

    override fun onResponse(call: Call, response: Response) {
        // Only the first completion acts. A late response after the flag is set is ignored.
        if ((state as Ref.BooleanRef).element) {
            return
        }
        response.use {
            (payload as SplashActivity).apply {
                // On a non-2xx status, the default mirror is set and the pending timeout runnable
                // is removed before returning.
                if (!response.isSuccessful) {
                    if (!TimeZone.getDefault().id.equals("Asia/Tehran")) {
                        AppContainer.setBaseUrl("https://www.mirror-one.example")
                    } else {
                        AppContainer.setBaseUrl("https://mirror-two.example")
                    }
                    runOnUiThread(
                        SplashErrorRunnable(
                            this,
                            1
                        )
                    )
                    (queue as Handler).removeCallbacks((target as Runnable))
                    return
                }
                (queue as Handler).removeCallbacks((target as Runnable))
                // Read inside use, so the response is closed after the body is consumed.
                val body = response.body!!.string()
                // A body of "1" selects the default mirror. Any other body is passed through l_2.o
                // and applied only when the check against "https" passes. Otherwise, and on any
                // exception, the default applies.
                if (body == "1") {
                    if (!TimeZone.getDefault().id.equals("Asia/Tehran")) {
                        AppContainer.setBaseUrl("https://www.mirror-one.example")
                    } else {
                        AppContainer.setBaseUrl("https://mirror-two.example")
                    }
                } else {
                    try {
                        val url = ViewFinder.decrypt(this, body)
                        if (url.startsWith("https")) {
                            AppContainer.setBaseUrl(url)
                        } else {
                            if (!TimeZone.getDefault().id.equals("Asia/Tehran")) {
                                AppContainer.setBaseUrl("https://www.mirror-one.example")
                            } else {
                                AppContainer.setBaseUrl("https://mirror-two.example")
                            }
                        }
                    } catch (e: Exception) {
                        if (!TimeZone.getDefault().id.equals("Asia/Tehran")) {
                            AppContainer.setBaseUrl("https://www.mirror-one.example")
                        } else {
                            AppContainer.setBaseUrl("https://mirror-two.example")
                        }
                    }
                }
                runOnUiThread(
                    SplashErrorRunnable(
                        this,
                        5
                    )
                )
            }
        }

        (state as Ref.BooleanRef).element = true
    }

    fun collectChannel(message: c0.n_2) {
        val result = (queue as Channel<c0.n_2>).trySend(message)
        // A closed channel rethrows its stored cause, or a ClosedSendChannelException when it
        // was closed normally.
        result.onClosed { throw it ?: ClosedSendChannelException("Channel was closed normally") }
        check(!result.isFailure)
        // Only the caller that moves the counter from 0 starts the coroutine. Later calls only
        // enqueue.
        if ((target as AtomicInteger).getAndIncrement() == 0) {
            (state as CoroutineScope).launch(block = c0.k_2(this, null))
        }
    }

    fun showNext() {
        val toShow: H3.l_2? = target as H3.l_2?
        if (toShow != null) {
            // The pending record becomes current. If its callback has already been collected,
            // current is cleared and nothing is shown.
            queue = toShow
            target = null
            // Post a show message for the next target.
            val callback = toShow.a.get() as H3.f_2?
            if (callback != null) {
                val w1 = H3.h_2.w
                w1.sendMessage(w1.obtainMessage(0, callback.a))
            } else {
                queue = null
            }
        }
    }

    fun scheduleTimeout(record: H3.l_2) {

        var delay = record.b
        // A delay of -2 never schedules a timeout. A positive value is used in milliseconds, -1
        // gives 1500, and any other value gives 2750.
        if (delay == -2) {
            return
        }
        delay = if (delay > 0) {
            record.b
        } else if (delay == -1) {
            1500
        } else {
            2750
        }

        (payload as Handler).apply {
            // Any earlier timeout for this record is cancelled first, so only one is pending.
            removeCallbacksAndMessages(record)
            sendMessageDelayed(Message.obtain(this, 0, record), delay.toLong())
        }
    }

    fun resumeTimeout(callback: H3.f_2?) {
        // Synchronizing on state makes the current-record check and the flag update atomic
        // together.
        synchronized(state!!) {
            if (!isCurrentTarget(callback)) {
                return
            }
            (queue as H3.l_2)
                .let {
                    // c marks a paused record. Resuming reschedules the full delay, not the time
                    // left.
                    if (it.c) {
                        it.c = false
                        scheduleTimeout(it)
                    }
                }
        }
    }

    fun pauseTimeout(callback: H3.f_2?) {
        synchronized(state!!) {
            if (!isCurrentTarget(callback)) {
                return
            }
            (queue as H3.l_2)
                .let {
                    // Pausing cancels the pending timeout only once, while the record is not
                    // already paused.
                    if (!it.c) {
                        it.c = true
                        (payload as Handler).apply {
                            removeCallbacksAndMessages(it)
                        }
                    }
                }
        }
    }

    fun setupAccessibility(recyclerView: RecyclerView) {
        // The inner list is hidden from accessibility so the pager alone exposes page actions. The
        // pager is raised only from AUTO to YES, and any explicit setting is kept.
        recyclerView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        queue = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = updateAccessibilityActions()
        }
        (target as ViewPager2).let { viewPager2 ->
            if (viewPager2.importantForAccessibility
                == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            ) {
                viewPager2.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }
        }
    }

    fun updateAccessibilityActions() {
        (target as ViewPager2).apply {
            // Every page action is cleared before actions are re-added, so the set reflects the
            // current position.
            fun removeAccActionForId(actionId: Int) {
                ViewCompat.removeAccessibilityAction(this, actionId)
            }
            removeAccActionForId(android.R.id.accessibilityActionPageLeft)
            removeAccActionForId(android.R.id.accessibilityActionPageRight)
            removeAccActionForId(android.R.id.accessibilityActionPageUp)
            removeAccActionForId(android.R.id.accessibilityActionPageDown)

            adapter?.let { adapter ->
                val itemCount = adapter.itemCount
                // No actions are added when the adapter is empty or user input is off.
                if (itemCount == 0 || !isUserInputEnabled) return
                val lr = payload as AccessibilityViewCommand
                val rl = state as AccessibilityViewCommand
                // Orientation 0 is horizontal paging; anything else pages vertically.
                if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    // In RTL layouts, forward and backward swap between page left and page right.
                    val isRtl: Boolean = layoutDirection == View.LAYOUT_DIRECTION_RTL
                    val forward: Int =
                        if (isRtl) android.R.id.accessibilityActionPageLeft else android.R.id.accessibilityActionPageRight
                    val backward: Int =
                        if (isRtl) android.R.id.accessibilityActionPageRight else android.R.id.accessibilityActionPageLeft
                    // Forward is offered only before the last item. With 5 items and the current item 4, only
                    // backward is added.
                    if (currentItem < itemCount - 1) {
                        ViewCompat.replaceAccessibilityAction(
                            this,
                            AccessibilityActionCompat(forward, null),
                            null, rl
                        )
                    }
                    if (currentItem > 0) {
                        ViewCompat.replaceAccessibilityAction(
                            this,
                            AccessibilityActionCompat(backward, null),
                            null, lr
                        )
                    }
                } else {
                    if (currentItem < itemCount - 1) {
                        ViewCompat.replaceAccessibilityAction(
                            this,
                            AccessibilityActionCompat(android.R.id.accessibilityActionPageDown, null),
                            null, rl
                        )
                    }
                    if (currentItem > 0) {
                        ViewCompat.replaceAccessibilityAction(
                            this,
                            AccessibilityActionCompat(android.R.id.accessibilityActionPageUp, null),
                            null, lr
                        )
                    }
                }
            }
        }
    }

}
