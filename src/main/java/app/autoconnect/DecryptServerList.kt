/*
 * Turns an encrypted server list string into OperatorModel objects and hands them to the picker,
 * after showing a decrypting status in the dialog. Decryption, Gson parsing and the pick share one
 * try block, so a failure in any of them hides the dialog, clears loading and shows a toast, while
 * cancellation is passed on.
 */
package app.autoconnect

import android.widget.Toast
import app.prefs.AppContainer
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.dto.OperatorModel
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import util.ViewFinder

suspend fun MainActivity.decryptServerList(it: String) {
    try {

        autoConnectDialogBinding?.let { binding -> binding.loadingText.text = getText(R.string.decrypting) }
        // The anonymous TypeToken subclass keeps the generic List<OperatorModel> type at runtime,
        // which Gson needs to build typed list elements.
        val typeToken = object : TypeToken<List<OperatorModel>>() {}.type
        val decryptedString = ViewFinder.decrypt(this, it)

        // Splits the message into chunks of at most 4000 characters
        val message = "decryptedString : $decryptedString"
        val maxLogSize = 4000
        for (i in 0..message.length step maxLogSize) {
            val start = i
            val end = (i + maxLogSize).coerceAtMost(message.length)
            message.substring(start, end)
        }

        val servers: List<OperatorModel> = Gson().fromJson(decryptedString, typeToken)

        coroutineScope {
            clearAndPickServer(servers)
        }

    } catch (cancelled: CancellationException) {
        // A newer list, the stop button or the time limit cancelled this: not a failure.
        throw cancelled
    } catch (error: Exception) {

        connectDialog?.hide()
        AppContainer.setLoading(false)
        Toast.makeText(this@decryptServerList, getString(R.string.server_list_fetching_failed), Toast.LENGTH_LONG).show()
    }
}
