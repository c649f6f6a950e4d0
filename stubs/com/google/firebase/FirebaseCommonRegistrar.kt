/* Stand-in for firebase-common's registrar (not served here): its library-version extractors read the
 * app's target and min SDK, the device kind and the installer from the Context. */
package com.google.firebase

import android.content.Context
import android.content.pm.PackageManager

object FirebaseCommonRegistrar {
    fun a(context: Context?) = context?.applicationInfo?.targetSdkVersion?.toString() ?: ""
    /**
     * Has no API level check; firebase-common reads minSdkVersion only from API 24, where the
     * field first exists.
     */
    fun b(context: Context?) = context?.applicationInfo?.minSdkVersion?.toString() ?: ""
    fun c(context: Context?): String {
        val pm = context?.packageManager ?: return ""
        return when {
            pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) -> "tv"
            pm.hasSystemFeature(PackageManager.FEATURE_WATCH) -> "watch"
            pm.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE) -> "auto"
            else -> ""
        }
    }
    @Suppress("DEPRECATION")
    fun d(context: Context?) = context?.let { it.packageManager.getInstallerPackageName(it.packageName) } ?: ""
}
