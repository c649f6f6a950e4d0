/*
 * Writes caught failures to Logcat at error level in one fixed message format.
 */
package com.soldebex.bbeta2025.app.util

import android.util.Log

/** Logs a caught failure with the screen tag, the failing method and a detail. Never throws. */
object ErrorLogger {

    fun logError(tag: String, method: String, e: Throwable, detail: String) {
        try {
            // E.g. "load failed: timeout retry"; a null message prints as "null".
            Log.e(tag, "$method failed: ${e.message} $detail", e)
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Same as logError.
     */
    fun logException(tag: String, method: String, e: Throwable, detail: String) = logError(tag, method, e, detail)
}
