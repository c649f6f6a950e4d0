package app.bridge

import android.graphics.Bitmap
import android.os.Handler
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.O_2
import androidx.fragment.app.w_2
import androidx.media.h_2
import animatable.KeyframeValue
import animation.KeyframeAnimation
import animation.PathAnimation
import animation.PointAnimation
import channel.ChannelCore
import channel.ChannelDefaults
import channel.RequestInfo
import channel.TransportListener
import checks.StateChecks
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import config.SchedulerConfig
import coroutines.ResumableContinuation
import deps.ProviderPair
import dismiss.DismissListener
import emoji.EditTextEmojiHelper
import encoding.TextEncoding
import imagecache.CacheKey
import imagecache.CachedValue
import imagecache.StrongCache
import imagecache.WeakCache
import keyframes.KeyframeEntry
import menu.CascadingPopup
import menu.MenuCallback
import menu.MenuEntry
import menu.MenuModel
import menu.ShownMenuInfo
import menuwidget.ItemHoverListener
import menuwidget.OverflowPresenter
import net.RemoteCall
import net.RemoteResponse
import net.ResponseCallback
import provision.InstanceProvider
import registry.RegistrySession
import requirements.Requirements
import results.EntryResult
import rpc.CallStatus
import rpc.HeaderApplier
import rpc.RequestHeaders
import rpc.RpcContext
import rpc.WrappingApplier
import scheduling.SchedulerSettings
import sheets.EdgeCallback
import sheets.SheetDialog
import support.CommonUtils
import timesource.TimeSource
import trace.Tracing
import transport.Address
import transport.ClientStream
import transport.Scheme
import transport.StreamState
import viewaccess.AccessibilityCommand
import viewsupport.InsetsListener
import viewsupport.ViewSupport
import viewsupport.WindowInsetsData
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/**
 * Each callback casts target to the type it needs, so an instance only works for the callbacks
 * matching what it was built with; any other callback throws ClassCastException. kind picks the
 * branch where two roles share one interface method.
 */
public class CompositeDelegate(@JvmField public val target: Any?, @JvmField public val kind: Int) :
    StrongCache, ResponseCallback, ItemHoverListener, AccessibilityCommand, MenuCallback, InsetsListener,
    TransportListener, InstanceProvider, KeyframeValue {

    public constructor(second: CompositeDelegate?) : this(null, 13) {
        StateChecks.notNull(null, "creds1")
        StateChecks.notNull(second, "creds2")
    }

    public constructor(compat: LinearLayoutCompat, helper: EditTextEmojiHelper) : this(helper, 11)

    public constructor(text: EditText) :
        this(EditTextEmojiHelper(text.also { Requirements.notNull(it, "editText cannot be null") }), 1)

    /**
     * Kind 17 gets its own fresh AtomicLong as target; every other kind gets
     * ChannelDefaults.DEFAULT.
     */
    public constructor(kind: Int) : this(if (kind == 17) AtomicLong() else ChannelDefaults.DEFAULT, kind)

    override fun transportInUse(inUse: Boolean) {
        val channel: ChannelCore = target as ChannelCore
        // The channel's in-use state follows the delayed transport, reported through the channel's
        // aggregator.
        channel.inUseAggregator.updateObjectInUse(channel.delayedTransport, inUse)
    }

    override fun transportShutdown(status: CallStatus) {
        // A transport may only shut down after the channel itself was shut down; otherwise
        // checkState fails.
        StateChecks.checkState((target as ChannelCore).shutdown.get(), "Channel must have been shut down")
    }

    override fun trimMemory(level: Int) {
    }

    override fun get(): Any {
        val pair: ProviderPair = target as ProviderPair
        return SchedulerSettings(pair.primary as TimeSource, pair.secondary as SchedulerConfig)
    }

    override fun getCached(key: CacheKey): CachedValue? {
        return null
    }

    override fun perform(view: View): Boolean {
        val behavior: SwipeDismissBehavior<*> = target as SwipeDismissBehavior<*>
        if (behavior.r(view)) {
            val registry: WeakHashMap<*, *> = ViewSupport.registry
            // 1 is View.LAYOUT_DIRECTION_RTL, so the direction the view slides out is mirrored in
            // right-to-left layouts.
            val isLayoutRtl: Boolean = view.layoutDirection == 1
            val swipeDirection: Int = behavior.e
            // slide out towards the side the swipe direction points to
            view.offsetLeftAndRight(
                if (swipeDirection == 0 && isLayoutRtl || swipeDirection == 1 && !isLayoutRtl) -view.width else view.width
            )
            // The view is hidden as well as moved before the dismiss listener runs; true tells the
            // caller the command was handled.
            view.alpha = 0.0f
            val listener: DismissListener? = behavior.b
            if (listener != null) listener.onDismiss(view)
            return true
        }
        return false
    }

    override fun putCached(key: CacheKey, bitmap: Bitmap, extras: Map<*, *>) {
        // The bitmap's byte count is computed here and stored as the entry's size in the weak
        // cache.
        val size: Int = CommonUtils.byteCount(bitmap)
        (target as WeakCache).put(key, bitmap, extras, size)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsData): WindowInsetsData {
        val dialog: SheetDialog = target as SheetDialog
        val previousCallback: EdgeCallback? = dialog.edgeCallback
        // The old callback is removed before a new one is made, so repeated inset passes leave at
        // most one of these callbacks in the behavior's list.
        if (previousCallback != null) {
            dialog.behavior.W.remove(previousCallback)
        }
        val edgeCallback = EdgeCallback(dialog.sheet, insets)
        dialog.edgeCallback = edgeCallback
        edgeCallback.setWindow(dialog.window)
        val behavior: BottomSheetBehavior<*> = dialog.behavior
        val current: EdgeCallback? = dialog.edgeCallback
        val list = behavior.W
        // The contains check keeps a second registration of the same callback out of the list.
        if (!list.contains(current)) {
            list.add(current)
        }
        return insets
    }

    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        when (kind) {
            // Only kind 7 handles item selection; every other kind reports the item as not
            // handled.
            7 -> {
                val listener = (target as ActionMenuView).A
                if (listener != null) {
                    // The first provider that handles the item ends the search with true; if none
                    // does, the result is false.
                    for (provider in (listener.toolbar as Toolbar).G.providers as CopyOnWriteArrayList<*>) {
                        if ((provider as O_2).a.o(item)) return true
                    }
                    return false
                }
                return false
            }
            else -> return false
        }
    }

    override fun onResponse(call: RemoteCall, response: RemoteResponse) {
        (target as ResumableContinuation<Any?>).resumeWith(Result.success(response))
    }

    override fun onItemHoverExit(menu: MenuModel, item: MenuEntry) {
        (target as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun onItemHoverEnter(menu: MenuModel, item: MenuEntry) {
        val popup: CascadingPopup = target as CascadingPopup
        val handler: Handler = popup.handler
        // The null token drops every pending hover action, not only this menu's, so an earlier
        // hover's delayed action cannot still fire.
        handler.removeCallbacksAndMessages(null)
        val showingMenus = popup.showingMenus
        val size: Int = showingMenus.size
        var index: Int = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showingMenus[index] as ShownMenuInfo).menu) {
                break
            }
            index++
        }
        // A menu that is not among the showing menus schedules nothing.
        if (index == -1) return

        // This is the menu shown after the hovered one, or null when the hovered menu is the last.
        index++
        val next: ShownMenuInfo? = if (index < showingMenus.size) showingMenus[index] as ShownMenuInfo else null
        val runnable = h_2(this, next, item, menu, 2)
        // The action runs 200 ms later and is posted with the menu as its token, so
        // onItemHoverExit for the same menu can cancel it first.
        val uptimeMillis: Long = SystemClock.uptimeMillis() + 200L
        popup.handler.postAtTime(runnable, menu, uptimeMillis)
    }

    override fun createAnimation(): KeyframeAnimation {
        val frames: List<*> = target as List<*>
        // Only the first keyframe decides the animation type; an empty list throws here.
        if ((frames[0] as KeyframeEntry).isStatic()) {
            return PointAnimation(frames, 1)
        }
        return PathAnimation(frames)
    }

    override fun transportReady() {
    }

    override fun onMenuModeChange(menu: MenuModel) {
        when (kind) {
            7 -> {
                val callback: MenuCallback? = (target as ActionMenuView).v
                if (callback != null) callback.onMenuModeChange(menu)
            }
            else -> {
                val toolbar: Toolbar = target as Toolbar
                val presenter: OverflowPresenter? = toolbar.a.t
                if (presenter == null || !presenter.isOverflowShowing()) {
                    for (provider in toolbar.G.providers as CopyOnWriteArrayList<O_2>) {
                        provider.a.s(menu)
                    }
                }
            }
        }
    }

    override fun onFailure(call: RemoteCall, t: Throwable) {
        (target as ResumableContinuation<Any?>).resumeWith(Result.failure(t))
    }

    override fun keyframes(): List<*> {
        return target as List<*>
    }

    override fun isStatic(): Boolean {
        val frames: List<*> = target as List<*>
        // Static only when there is exactly one keyframe and it is static; an empty list is never
        // static.
        return frames.size == 1 && (frames[0] as KeyframeEntry).isStatic()
    }

    override fun transportTerminated() {
        val channel: ChannelCore = target as ChannelCore
        // The order matters: state check, mark terminating, resolver, then the termination
        // attempt, which sees the flag already set.
        StateChecks.checkState(channel.shutdown.get(), "Channel must have been shut down")
        channel.terminating = true
        channel.shutdownResolver(false)
        ChannelCore.maybeTerminate(channel)
    }

    public fun applyMetadata(info: RequestInfo, applier: HeaderApplier) {
        // The RpcContext captured is the one current when applyMetadata is called, not when the
        // headers are applied later.
        val wrapped = WrappingApplier(info, applier, RpcContext.current())
        (target as CompositeDelegate).applyMetadata(info, wrapped)
    }

    public fun lookupEntry(): EntryResult? {
        val session: RegistrySession = target as RegistrySession
        val store: EntryStore = session.store as EntryStore
        // setActive and the lookup run under the store's lock as one step.
        val entry = synchronized(store) {
            session.setActive(true)
            store.find((session.query as EntryQuery).key)
        }
        return if (entry != null) EntryResult(entry, 1) else null
    }

    public fun defaultPort(): Int {
        val address: Address = target as Address
        val scheme: Scheme = address.scheme
        return when (scheme) {
            // Only HTTP and HTTPS have a default port; any other scheme is an AssertionError.
            Scheme.HTTP -> 80
            Scheme.HTTPS -> 443
            else -> throw AssertionError("$scheme not handled")
        }
    }

    public fun onCountChanged(count: Int) {
    }

    public fun onLevelChanged(level: Int) {
    }

    public fun writeHeaders(headers: RequestHeaders, payload: ByteArray?) {
        Tracing.begin()
        var path: String = "/" + (target as ClientStream).method.fullName
        // With a payload the call switches to GET and the payload goes Base64-encoded into the
        // query string, e.g. bytes {1, 2, 3} give "/<fullName>?AQID".
        if (payload != null) {
            (target as ClientStream).useGet = true
            path = w_2.p(path, "?").append(TextEncoding.BASE64.encode(payload)).toString()
        }
        // Tracing.end sits in finally so every begin has a matching end even when starting the
        // stream throws.
        try {
            synchronized((target as ClientStream).state.lock) {
                StreamState.start((target as ClientStream).state, headers, path)
            }
        } finally {
            Tracing.end()
        }
    }
}
