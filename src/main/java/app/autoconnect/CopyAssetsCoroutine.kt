/*
 * Copies the geosite.dat and geoip.dat assets into the given directory, skipping any file already
 * present there. Any failure is logged rather than rethrown.
 */
package app.autoconnect

import android.content.Context
import com.soldebex.bbeta2025.app.util.ErrorLogger
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import java.io.File
import java.io.FileOutputStream

internal suspend fun copyAssets(activity: Context, directory: String) {
    try {
        val targetFiles = listOf("geosite.dat", "geoip.dat")
        // Only names found in the asset root, present in targetFiles and missing on disk are
        // copied. Existing files are never overwritten, and a null listing copies nothing.
        activity.assets.list("")?.filter { it in targetFiles }?.filter { !File(directory, it).exists() }?.forEach { assetName ->
            val outFile = File(directory, assetName)
            activity.assets.open(assetName).use { input -> FileOutputStream(outFile).use { output -> input.copyTo(output, 8192) } }
        }
    } catch (e: Exception) {
        ErrorLogger.logException(activity.javaClass.simpleName, "copyAssets", e, "lifecycleScope.launch")
    }
}
