/*
 * Adapts one object to many callback roles: channel transport events, a provider, an image cache,
 * a Retrofit callback, a menu hover listener, a Lottie point animatable, metadata wrapping, a
 * registry lookup, port lookup and stream header writing. Every method reads the single target
 * field and casts it to the type its role needs. So a given instance works only for the methods
 * whose cast matches what was passed at construction; any other method throws ClassCastException.
 * The kind integer is stored beside target, and the secondary constructors fix it to 13, 11, 1 or
 * the caller's value.
 */
package app.bridge

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Handler
import android.os.SystemClock
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.MenuItemHoverListener
import androidx.emoji2.viewsintegration.EmojiEditTextHelper
import androidx.media.h_2
import channel.ChannelCore
import channel.ChannelDefaults
import channel.RequestInfo
import channel.TransportListener
import coil.memory.MemoryCache
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation
import com.airbnb.lottie.model.animatable.AnimatableValue
import com.airbnb.lottie.value.Keyframe
import com.google.common.base.Preconditions
import com.google.common.io.BaseEncoding
import config.SchedulerConfig
import deps.ProviderPair
import imagecache.StrongCache
import imagecache.WeakCache
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Provider
import kotlinx.coroutines.CancellableContinuation
import menu.CascadingPopup
import menu.ShownMenuInfo
import registry.EntryQuery
import registry.EntryStore
import registry.RegistrySession
import results.EntryResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rpc.CallStatus
import rpc.HeaderApplier
import rpc.RequestHeaders
import rpc.RpcContext
import rpc.WrappingApplier
import scheduling.SchedulerSettings
import timesource.TimeSource
import trace.Tracing
import transport.Address
import transport.ClientStream
import transport.Scheme
import transport.StreamState

public class CompositeDelegate(@JvmField public val target: Any?, @JvmField public val kind: Int) :
    StrongCache, Callback<Any?>, MenuItemHoverListener, TransportListener, Provider<Any>, AnimatableValue<PointF, PointF> {

    /**
     * Uses second as target with kind 13, so the first check already tests second; a null second
     * fails with "creds1" before the "creds2" check runs.
     */
    public constructor(second: CompositeDelegate?) : this(second, 13) {
        Preconditions.checkNotNull(target, "creds1")
        Preconditions.checkNotNull(second, "creds2")
    }

    /**
     * Stores only helper as target, with kind 11.
     */
    public constructor(compat: LinearLayoutCompat, helper: EmojiEditTextHelper) : this(helper, 11)

    /**
     * The null check runs inside the argument expression, so it fails before EmojiEditTextHelper
     * is constructed.
     */
    public constructor(text: EditText) :
        this(EmojiEditTextHelper(text.also { Preconditions.checkNotNull(it, "editText cannot be null") }), 1)

    /**
     * Kind 17 gets a fresh AtomicLong as target; every other kind shares ChannelDefaults.DEFAULT.
     */
    public constructor(kind: Int) : this(if (kind == 17) AtomicLong() else ChannelDefaults.DEFAULT, kind)

    override fun transportInUse(inUse: Boolean) {
        val channel: ChannelCore = target as ChannelCore
        // Reports the delayed transport's in-use flag to the channel's aggregator, so the
        // channel-wide in-use state follows this transport.
        channel.inUseAggregator.updateObjectInUse(channel.delayedTransport, inUse)
    }

    override fun transportShutdown(status: CallStatus) {
        // A shutdown notice is valid only after the channel's shutdown flag is set; otherwise
        // checkState throws IllegalStateException.
        Preconditions.checkState((target as ChannelCore).shutdown.get(), "Channel must have been shut down")
    }

    override fun trimMemory(level: Int) {
    }

    override fun get(): Any {
        val pair: ProviderPair = target as ProviderPair
        // Builds a new SchedulerSettings on each call from the pair's two halves; the casts throw
        // if the pair holds other types.
        return SchedulerSettings(pair.primary as TimeSource, pair.secondary as SchedulerConfig)
    }

    override fun getCached(key: MemoryCache.Key): MemoryCache.Value? {
        // This layer never holds entries, so every lookup misses and callers must fall back to the
        // weak cache.
        return null
    }

    override fun putCached(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<*, *>) {
        // The weak cache is charged the bitmap's full allocation size, which can exceed its
        // visible pixel data.
        val size: Int = bitmap.allocationByteCount
        (target as WeakCache).put(key, bitmap, extras, size)
    }

    /**
     * Retrofit calls this for any HTTP response, error status codes included, so the suspended
     * caller resumes normally; only onFailure resumes it with an exception.
     */
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        (target as CancellableContinuation<Any?>).resumeWith(Result.success(response))
    }

    /**
     * Removes the callbacks tokened with this menu, cancelling the delayed action that
     * onItemHoverEnter posted for it.
     */
    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
        (target as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun onItemHoverEnter(menu: MenuBuilder, item: MenuItem) {
        val popup: CascadingPopup = target as CascadingPopup
        val handler: Handler = popup.handler
        // A null token clears every pending callback, so only the latest hover's action can still
        // fire.
        handler.removeCallbacksAndMessages(null)
        val showingMenus = popup.showingMenus
        val size: Int = showingMenus.size
        var index: Int = 0
        // Searches the showing menus by identity for the hovered one, leaving index at -1 when it
        // is absent.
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
        // Hovering a menu that is not showing schedules nothing.
        if (index == -1) return

        // The entry after the hovered menu is the next open level, if any. With [A, B] showing,
        // hovering in A gives next = B; hovering in B gives null.
        index++
        val next: ShownMenuInfo? = if (index < showingMenus.size) showingMenus[index] as ShownMenuInfo else null
        val runnable = h_2(this, next, item, menu, 2)
        // The action runs 200 ms later on the uptime clock, tokened with menu so hover exit can
        // cancel it.
        val uptimeMillis: Long = SystemClock.uptimeMillis() + 200L
        popup.handler.postAtTime(runnable, menu, uptimeMillis)
    }

    override fun createAnimation(): BaseKeyframeAnimation<PointF, PointF> {
        val frames: List<*> = target as List<*>
        // The first keyframe alone decides between point and path animation; an empty list throws
        // IndexOutOfBoundsException here.
        if ((frames[0] as Keyframe<*>).isStatic) {
            return PointKeyframeAnimation(frames as List<Keyframe<PointF>>)
        }
        return PathKeyframeAnimation(frames as List<Keyframe<PointF>>)
    }

    override fun transportReady() {
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        (target as CancellableContinuation<Any?>).resumeWith(Result.failure(t))
    }

    override fun getKeyframes(): List<Keyframe<PointF>> {
        return target as List<Keyframe<PointF>>
    }

    override fun isStatic(): Boolean {
        val frames: List<*> = target as List<*>
        // Short-circuiting keeps an empty list from being indexed, so it returns false.
        return frames.size == 1 && (frames[0] as Keyframe<*>).isStatic
    }

    override fun transportTerminated() {
        val channel: ChannelCore = target as ChannelCore
        // Termination must follow shutdown; it marks the channel terminating and resolves shutdown
        // with false before maybeTerminate checks whether the channel can finish.
        Preconditions.checkState(channel.shutdown.get(), "Channel must have been shut down")
        channel.terminating = true
        channel.shutdownResolver(false)
        ChannelCore.maybeTerminate(channel)
    }

    public fun applyMetadata(info: RequestInfo, applier: HeaderApplier) {
        // Captures the request info and the RpcContext current at call time in the wrapper, then
        // hands it to the CompositeDelegate held in target.
        val wrapped = WrappingApplier(info, applier, RpcContext.current())
        (target as CompositeDelegate).applyMetadata(info, wrapped)
    }

    public fun lookupEntry(): EntryResult? {
        val session: RegistrySession = target as RegistrySession
        val store: EntryStore = session.store as EntryStore
        // The session is marked active and the lookup done under the store's lock, even when find
        // returns null.
        val entry = synchronized(store) {
            session.setActive(true)
            store.find((session.query as EntryQuery).key)
        }
        return if (entry != null) EntryResult(entry, 1) else null
    }

    public fun defaultPort(): Int {
        val address: Address = target as Address
        val scheme: Scheme = address.scheme
        // For example, an HTTPS address yields 443; any scheme other than HTTP or HTTPS throws
        // AssertionError.
        return when (scheme) {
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
        // The path is a slash followed by the method's full name.
        var path: String = "/" + (target as ClientStream).method.fullName
        // A payload switches the stream to GET and travels as a base64 query string; bytes 01 02
        // 03 give "?AQID".
        if (payload != null) {
            (target as ClientStream).useGet = true
            path = StringBuilder(path).append("?").append(BaseEncoding.base64().encode(payload)).toString()
        }
        try {
            // Headers start under the stream state's lock; the finally block closes the trace even
            // when start throws.
            synchronized((target as ClientStream).state.lock) {
                StreamState.start((target as ClientStream).state, headers, path)
            }
        } finally {
            Tracing.end()
        }
    }
}
