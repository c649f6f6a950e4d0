/*
 * Answers whether the device runs Android 12 or 13 or later, also accepting preview builds of an
 * earlier level whose codename sorts at or past the target. Both checks first test the released
 * API level and fall back to isPreviewAtLeast. On first access, the object's initializer also
 * queries SDK extension versions on API 30 and up.
 */
package app.version

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

/**
 * Utility to check the Android version, taking preview builds into account.
 */
object AndroidVersion {
    /**
     * All four checks share the R threshold, so below API 30 no extension version is read.
     */
    init {
        // The returned versions are discarded. These calls run once, when the object is first
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(30)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(31)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(33)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(1000000)
        }
    }

    const val DEFAULT_LEVEL = 0

    /**
     * Example: an API 30 preview with codename "S" compares equal to "S" and counts as Android 12.
     */
    fun isAndroid12OrLater(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                        isPreviewAtLeast("S", Build.VERSION.CODENAME))

    /**
     * Example: an API 32 preview with codename "Tiramisu" passes. The same codename on API 31
     * fails the S_V2 check.
     */
    fun isAndroid13OrLater(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 &&
                        isPreviewAtLeast("Tiramisu", Build.VERSION.CODENAME))

    fun isPreviewAtLeast(target: String, codename: String): Boolean {
        // Release builds report "REL" and never count as previews. This match is case-sensitive.
        if ("REL".compareTo(codename) == 0) {
            return false
        }
        // Case-insensitive alphabetical order: "TIRAMISU" is at or after "S", so it passes, while
        // "R" is before "S" and fails.
        return codename.uppercase(Locale.ROOT)
            .compareTo(target.uppercase(Locale.ROOT)) >= 0
    }
}
