/*
 * One class implements ten callback interfaces, and the kind fixed at construction selects which
 * static routine each method forwards to. Each method casts its untyped argument to the type its
 * target expects. A kind paired with the wrong interface or argument therefore throws
 * ClassCastException instead of being rejected. Most methods route any unlisted kind to an else
 * branch, and onActivityResult and onSuccess ignore kind entirely.
 */
package app.listeners

import android.content.Context
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.util.f_2
import app.util.o_2
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.internal.DisplayCallbacksImpl
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import com.google.firebase.inappmessaging.internal.InstallationIdResult
import com.google.firebase.inappmessaging.internal.injection.modules.TransportClientModule
import com.google.firebase.platforminfo.LibraryVersionComponent
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.flowable.FlowableFromIterable

/**
 * Each method matches kind separately. For example, kind 14 sends accept to
 * DisplayCallbacksImpl.b, while run with kind 14 falls to InAppMessageStreamManager.k.
 */
class MultiCallback(@JvmField val kind: Int) : OnApplyWindowInsetsListener, ActivityResultCallback<Any?>,
    TransportScheduleCallback, Transformer<Any?, Any?>,
    LibraryVersionComponent.VersionExtractor<Any?>, OnSuccessListener<Any?>,
    Consumer<Any?>, Action, Function<Any?, Any?>, Predicate<Any?> {

    /**
     * The cast is non-nullable, so a null or non-Boolean result throws.
     */
    override fun onActivityResult(o: Any?) {
        // The permission result is only unboxed; nothing else is done with it.
        o as Boolean
    }

    /**
     * Kinds 14, 16, 21, 22, 24, 25 and 27 have their own targets. Every other kind, including 0,
     * casts the value to Throwable and calls InAppMessageStreamManager.x.
     */
    override fun accept(o: Any?) {
        when (kind) {
            14 -> DisplayCallbacksImpl.b(o as Throwable?)
            16 -> DisplayCallbacksImpl.c(o as Throwable?)
            21 -> InAppMessageStreamManager.i(o as Boolean?)
            22 -> InAppMessageStreamManager.l(o as Throwable?)
            24 -> InAppMessageStreamManager.s(o as o_2?)
            25 -> InAppMessageStreamManager.y(o as Throwable?)
            27 -> InAppMessageStreamManager.w(o as String?)
            else -> InAppMessageStreamManager.x(o as Throwable?)
        }
    }

    override fun apply(o: Any?): Any? {
        // Kinds 7, 12, 18 and 19 are listed. Any other kind casts the value to h4.c_2 and returns
        // its campaignId.
        return when (kind) {
            7 -> TransportClientModule.b(o as ByteArray?)
            12 -> DataTransportCrashlyticsReportSender.a(o as CrashlyticsReport?)
            // Unlike the nullable casts in the other branches, this cast throws on null.
            18 -> (o as f_2).f()
            19 -> {
                val list = o as List<*>?
                ObjectHelper.requireNonNull(list, "source is null")
                FlowableFromIterable(list)
            }
            else -> (o as h4.c_2).campaignId
        }
    }

    /**
     * Scheduling failures are dropped without any logging.
     */
    override fun onSchedule(e: Exception?) {
    }

    override fun extract(o: Any?): String {
        val context = o as Context?
        return when (kind) {
            8 -> FirebaseCommonRegistrar.c(context)
            9 -> FirebaseCommonRegistrar.b(context)
            10 -> FirebaseCommonRegistrar.d(context)
            else -> FirebaseCommonRegistrar.a(context)
        }
    }

    override fun onApplyWindowInsets(v: View, windowInsetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        // All three branches behave the same. Each replaces the view's padding with the system bar
        // insets and returns the insets unconsumed, so children still receive them.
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

    override fun onSuccess(o: Any?) {
        // kind is not consulted here, so every instance forwards the value to
        // FirebaseInAppMessaging.b as a String.
        FirebaseInAppMessaging.b(o as String?)
    }

    override fun run() {
        // Kinds 15 and 17 go to DisplayCallbacksImpl. Every other kind runs
        // InAppMessageStreamManager.k.
        when (kind) {
            15 -> DisplayCallbacksImpl.a()
            17 -> DisplayCallbacksImpl.k()
            else -> InAppMessageStreamManager.k()
        }
    }

    override fun test(o: Any?): Boolean {
        // Only kind 23 tests an InstallationIdResult. Any other kind expects a Boolean.
        return when (kind) {
            23 -> InAppMessageStreamManager.q(o as InstallationIdResult?)
            else -> InAppMessageStreamManager.g(o as Boolean?)
        }
    }
}
