/*
 * Static helpers shared through the companion of an abstract class whose subclasses supply handle.
 * Both action senders funnel into sendBroadcastWithExtra, which builds a package-restricted
 * broadcast with "key" and "content" extras. blendColor relies on srgbToLinear and linearToSrgb to
 * blend channels in linear light. checkNotNull delegates to checkNotNullWithMessage. readNullable
 * and writeNullable share one flag-then-object parcel format. The rest are independent: coroutine
 * completion, precondition checks, rounded integer division and log2, range-safe random ints,
 * typeface weight adjustment, reader draining and array formatting. cachedInstance is the only
 * shared mutable state.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.math.MathUtils
import androidx.customview.poolingcontainer.callPoolingContainerOnRelease
import com.google.common.base.Strings
import com.google.common.base.VerifyException
import coroutines.FailedCompletion
import coroutines.JobStates
import rpc.CallDescriptor
import scopes.ScopedCoroutine
import java.io.IOException
import java.io.Reader
import java.io.Serializable
import java.io.StringWriter
import java.math.RoundingMode
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.math.pow
import kotlin.random.Random

abstract class AppUtils {
    companion object {

        @JvmStatic
        fun sendServiceAction(ctx : Context,key : Int){
            // Service actions carry an empty string as content; only the key distinguishes them.
            sendBroadcastWithExtra(ctx,"com.hoop.hoopvpn.action.service",key,"")
        }
        @JvmStatic
        fun sendActivityAction(ctx : Context,key : Int, data:Serializable){
            sendBroadcastWithExtra(ctx,"com.hoop.hoopvpn.action.activity",key,data)
        }
        /**
         * Runs block synchronously, passing receiver first and scope second, and turns a thrown
         * exception into a FailedCompletion. It returns COROUTINE_SUSPENDED when block suspended
         * or when completion must wait for children. Otherwise it returns the unboxed final state,
         * or rethrows the cause of a failed completion.
         */
        @JvmStatic
        fun callWithReceiver(
            scope: ScopedCoroutine,
            receiver: ScopedCoroutine,
            block: (ScopedCoroutine, ScopedCoroutine) -> Any?
        ): Any? {
            val result = try {
                block(receiver, scope)
            } catch (e: Throwable) {
                FailedCompletion(false, e)
            }
            val isCompleted = result !== COROUTINE_SUSPENDED
            if (isCompleted) {
                // Completion is attempted only once, with the block's value or its captured
                // failure.
                val resumeResult = scope.makeCompletingOnce(result)
                if (resumeResult !== JobStates.COMPLETING_WAITING_CHILDREN) {
                    if (resumeResult is FailedCompletion) throw resumeResult.cause
                    return JobStates.unboxState(resumeResult)
                }
            }
            return COROUTINE_SUSPENDED
        }


        @JvmStatic
        fun rethrowFatal(throwable: Throwable): Unit {
            // Only VM errors, ThreadDeath and linkage errors are rethrown; any other throwable
            // returns normally for the caller to handle.
            when (throwable) {
                is VirtualMachineError -> throw throwable
                is ThreadDeath -> throw throwable
                is LinkageError -> throw throwable
            }
        }

        @JvmStatic
        fun createTuple(s: String, s2: String): Pair<String, String> {
            return Pair(s,s2)
        }

        @JvmStatic
        fun resolveResourceId(context: Context, attr: Int): Int {
            // The attribute is read from the platform Animation_Activity style. A missing
            // attribute yields -1, and the typed array is recycled before returning.
            val wrapper = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            val animationId = wrapper.getResourceId(0, -1)
            wrapper.recycle()
            return animationId
        }

        @JvmStatic
        fun checkState(expression: Boolean, errorMessageTemplate: String, errorMessageArg: Any?): Unit {
            // Throws VerifyException rather than IllegalStateException; lenientFormat substitutes
            // the argument for a %s in the template.
            if (!expression) {
                throw VerifyException(Strings.lenientFormat(errorMessageTemplate, errorMessageArg))
            }
        }

        @JvmStatic
        fun srgbToLinear(component: Float): Float = when {
            component <= 0.04045f -> component / 12.92f
            else -> ((component + 0.055f) / 1.055f).pow(2.4f)
        }

        @JvmStatic
        fun linearToSrgb(component: Float): Float = when {
            component <= 0.0031308f -> component * 12.92f
            else -> (Math.pow(component.toDouble(), (1.0f / 2.4f).toDouble()) * 1.055f.toDouble() - 0.055f.toDouble()).toFloat()
        }

        @JvmStatic
        fun readNullable(src: Parcel, creator: Parcelable.Creator<*>): Any? {
            return when {
                // Expects the format writeNullable produces: a nonzero int flag followed by the
                // object, or 0 alone for null.
                src.readInt() != 0 -> creator.createFromParcel(src)
                else -> null
            }
        }

        @JvmStatic
        fun writeNullable(dest: Parcel, value: Parcelable?, parcelableFlags: Int) {
            when {
                value != null -> {
                    // The flag must precede the object so readNullable knows whether to call the
                    // creator.
                    dest.writeInt(1)
                    value.writeToParcel(dest, parcelableFlags)
                }
                else -> {
                    dest.writeInt(0)
                }
            }
        }

        /**
         * Compares array[offset] through array[offset + length - 1] with other by equals. A size
         * mismatch returns false before any indexing; a slice past the array's end throws.
         */
        @JvmStatic
        fun rangeEquals(
            array: Array<out Any?>,
            offset: Int,
            length: Int,
            other: List<*>
        ): Boolean {
            if (length != other.size) {
                return false
            }
            for (i in 0 until length) {
                if (array[offset + i] != other[i]) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun arrayToString(
            array: Array<out Any?>,
            offset: Int,
            length: Int,
            thisCollection: Collection<*>
        ): String {
            // Three chars per element plus brackets is only an initial capacity guess. The
            // self-reference check avoids endless recursion when a collection contains itself; two
            // elements a and b give "[a, b]".
            val buffer = StringBuilder(length * 3 + 2)
            buffer.append("[")
            for (i in 0 until length) {
                if (i > 0) buffer.append(", ")
                val element = array[offset + i]
                if (element === thisCollection)
                    buffer.append("(this Collection)")
                else
                    buffer.append(element)
            }
            buffer.append("]")
            return buffer.toString()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun appendTo(result: StringBuilder, item: Any?, transformer: ((Any?) -> CharSequence)?) {
            // A transformer takes precedence even for null items; a Char is appended as a
            // character, not a number.
            when {
                transformer != null -> result.append(transformer(item))
                item == null -> result.append("null")
                item is CharSequence -> result.append(item)
                item is Char -> result.append(item)
                else -> result.append(item.toString())
            }
        }

        @JvmStatic
        fun emptyRangeMessage(from: Number, until: Number): String {
            return "Random range is empty: [$from, $until)."
        }

        @JvmStatic
        fun toHex(bytes: ByteArray) = buildString(bytes.size * 2) {
            for (b in bytes) {
                append("%02x".format(b))
            }
        }

        @JvmStatic
        fun cancelViewJobs(view: View) {
            view.callPoolingContainerOnRelease()
        }

        @JvmStatic
        fun checkArgument(condition: Boolean, errorMessage: String): Unit {
            if (!condition) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        @JvmStatic
        fun checkNotNull(`object`: Any?) {
            // Delegates with a fixed message, so both checks throw NullPointerException.
            checkNotNullWithMessage(`object`, "Argument must not be null")
        }

        @JvmStatic
        fun checkNotNullWithMessage(`object`: Any?, errorMessage: String?) {
            if (`object` == null) {
                throw NullPointerException(errorMessage)
            }
        }

        @JvmStatic
        fun checkProvided(`object`: Any?) {
            if (`object` == null) {
                // Fails with a NullPointerException naming the Dagger rule that a non-@Nullable
                // provider must not return null.
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        @JvmStatic
        fun toLongArray(bundleToCopy: Serializable): LongArray? {
            // An IntArray is widened into a new LongArray, a LongArray is returned as the same
            // instance, and anything else gives null.
            return when (bundleToCopy) {
                is IntArray -> LongArray(bundleToCopy.size) { bundleToCopy[it].toLong() }
                is LongArray -> bundleToCopy
                else -> null
            }
        }

        /**
         * Divides with a chosen rounding. Trace p = -7, q = 2: div is -3, rem is -1 and signum is
         * -1, so FLOOR and UP give -4 while CEILING and DOWN give -3. At the half mark, HALF_UP
         * gives -4, HALF_EVEN gives -4 because -3 is odd, and HALF_DOWN gives -3.
         */
        @JvmStatic
        fun divideRounded(p: Int, q: Int, mode: RoundingMode): Int {
            if (q == 0) {
                throw ArithmeticException("/ by zero")
            }

            // Kotlin division truncates toward zero, so rem keeps the sign of p.
            val div = p / q
            val rem = p - q * div

            if (rem == 0) {
                return div
            }

            // +1 when p and q have the same sign, -1 otherwise
            val signum = 1 or ((p xor q) shr Int.SIZE_BITS - 1)
            val increment: Boolean
            when (mode) {
                RoundingMode.UNNECESSARY -> {
                    // rem is already known to be nonzero here, so UNNECESSARY reaching this branch
                    // always throws.
                    if (!(rem == 0)) {
                        throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                    }
                    increment = false
                }

                RoundingMode.DOWN -> increment = false
                RoundingMode.UP -> increment = true
                RoundingMode.CEILING -> increment = signum > 0
                RoundingMode.FLOOR -> increment = signum < 0
                RoundingMode.HALF_EVEN, RoundingMode.HALF_DOWN, RoundingMode.HALF_UP -> {
                    val absRem = Math.abs(rem)
                    val cmpRemToHalfDivisor = absRem - (Math.abs(q) - absRem)
                    // subtracting two nonnegative ints can't overflow
                    // cmpRemToHalfDivisor has the same sign as compare(abs(rem), abs(q) / 2).
                    if (cmpRemToHalfDivisor == 0) { // exactly on the half mark
                        increment = (mode == RoundingMode.HALF_UP ||
                                    (mode == RoundingMode.HALF_EVEN && (div and 1) != 0))
                    } else {
                        increment = cmpRemToHalfDivisor > 0 // closer to the UP value
                    }
                }

            }
            // Adding signum moves the truncated quotient one step away from zero.
            return if (increment) div + signum else div
        }

        @JvmStatic
        fun requireKey(bundle: Bundle, key: String) {
            // require throws IllegalArgumentException naming the missing key.
            require(bundle.containsKey(key)) { "Bundle must contain ".plus(key) }
        }

        @JvmStatic
        fun blendColor(fraction: Float, from: Int, to: Int): Int {
            // Identical colors return unchanged, skipping the conversion round trip.
            if (from == to) {
                return from
            }

            // Alpha is blended directly, while the color channels are converted to linear light
            // first. Black to white at 0.5 gives linear 0.5, which becomes sRGB channel 188 (0xBC)
            // rather than 128.
            val fromA = (from.ushr(24) and 255).toFloat() / 255.0f
            val fromR = srgbToLinear((from.ushr(16) and 255).toFloat() / 255.0f)
            val fromG = srgbToLinear((from.ushr(8) and 255).toFloat() / 255.0f)
            val fromB = srgbToLinear((from.ushr(0) and 255).toFloat() / 255.0f)
            val toA = (to.ushr(24) and 255).toFloat() / 255.0f
            val toR = srgbToLinear((to.ushr(16) and 255).toFloat() / 255.0f)
            val toG = srgbToLinear((to.ushr(8) and 255).toFloat() / 255.0f)
            val toB = srgbToLinear((to.ushr(0) and 255).toFloat() / 255.0f)

            val a = fromA + fraction * (toA - fromA)
            val r = fromR + fraction * (toR - fromR)
            val g = fromG + fraction * (toG - fromG)
            val b = fromB + fraction * (toB - fromB)

            return Math.round(a * 255.0f) shl 24 or
                    (Math.round(linearToSrgb(r) * 255.0f) shl 16) or
                    (Math.round(linearToSrgb(g) * 255.0f) shl 8) or
                    Math.round(linearToSrgb(b) * 255.0f)
        }

        @JvmStatic
        fun log2Rounded(x: Int, mode: RoundingMode): Int {
            // The logarithm is undefined for zero and negatives.
            if (x <= 0) {
                throw IllegalArgumentException(StringBuilder(27)
                    .append("x (").append(x).append(") must be > 0").toString())
            }
            when (mode) {
                // The power-of-two test x and (x - 1) == 0 allows exact results only, so 8 gives
                // 3.
                RoundingMode.UNNECESSARY -> return if (x > 0 && x and (x - 1) == 0) 31 - Integer.numberOfLeadingZeros(x)
                else throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                // For x = 10, numberOfLeadingZeros is 28, giving 3.
                RoundingMode.DOWN, RoundingMode.FLOOR -> return 31 - Integer.numberOfLeadingZeros(x)
                // Taking x - 1 keeps powers of two exact: 10 gives 32 - 28 = 4, and 1 gives 32 -
                // 32 = 0.
                RoundingMode.UP, RoundingMode.CEILING -> return 32 - Integer.numberOfLeadingZeros(x - 1)
                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    // Since sqrt(2) is irrational, log2(x) - logFloor cannot be exactly 0.5
                    val leadingZeros = Integer.numberOfLeadingZeros(x)
                    // negative when x exceeds sqrt(2) * 2^(31 - leadingZeros)
                    val cmp = (-1257966797 ushr leadingZeros) - x
                    val logFloor = 31 - leadingZeros
                    // The sign bit of cmp adds 1 exactly when cmp is negative.
                    return logFloor + (cmp ushr Int.SIZE_BITS - 1)
                }
            }
            throw AssertionError()
        }

        @JvmStatic
        fun adjustTypeface(configuration: Configuration, typeface: Typeface?): Typeface? {
            // Font weight adjustment exists only from Android 12 (API 31). Null is returned
            // earlier, when no adjustment applies, or when typeface is null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null
            if (configuration.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED && configuration.fontWeightAdjustment != 0) {
                return typeface?.let {
                    // The adjusted weight is clamped to 1..1000, so weight 400 with adjustment 300
                    // gives 700.
                    val newWeight = MathUtils.clamp(configuration.fontWeightAdjustment + it.weight, 1, 1000)
                    Typeface.create(it, newWeight, it.isItalic)
                }
            }
            return null
        }

        @JvmStatic
        fun nextIntInRange(random: Random, range: IntRange): Int {
            if (range.isEmpty()) throw IllegalArgumentException("Cannot get random in empty range: $range")

            return when {
                range.last < Int.MAX_VALUE -> random.nextInt(range.first, range.last + 1)
                range.first > Int.MIN_VALUE -> random.nextInt(range.first - 1, range.last) + 1
                else -> random.nextInt()
            }
        }

        @JvmStatic
        fun findParentView(inputConnection: InputConnection?, editorInfo: EditorInfo, editText: View) {
            if (inputConnection == null || editorInfo.hintText != null) {
                return
            }
            var parent: ViewParent? = editText.parent
            while (parent is View) {
                parent = parent.parent
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readAll(rdr: Reader): String {
            // Reads 8192-char chunks until read returns -1; the caller keeps ownership of the
            // reader and must close it.
            val writer = StringWriter()
            val chars = CharArray(8192)
            var charsRead: Int
            while ((rdr.read(chars).also { charsRead = it }) >= 0) {
                writer.write(chars, 0, charsRead)
            }
            return writer.toString()
        }


        @JvmStatic
        fun fillNulls(fromIndex: Int, array: Array<Any?>, toIndex: Int) {
            // fromIndex is inclusive and toIndex exclusive; when fromIndex >= toIndex nothing
            // changes.
            for (index in fromIndex until toIndex) {
                array[index] = null
            }
        }

        @JvmStatic
        fun sendBroadcastWithExtra(context: Context,action : String,key : Int, data:Serializable) {
            try {
                val intent = Intent()
                intent.action = action
                // Limiting the intent to the app's own package keeps the broadcast inside the app.
                // Any exception is printed and swallowed, so senders never see a failure.
                intent.setPackage(context.packageName)
                intent.putExtra("key",key)
                intent.putExtra("content", data)
                context.sendBroadcast(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Volatile so that a write on one thread is visible to readers on others.
         */
        @JvmField
        @Volatile
        var cachedInstance: CallDescriptor? = null

    }
    /**
     * Each concrete subclass decides what a received string value triggers.
     */
    abstract fun handle(value: String)
}
