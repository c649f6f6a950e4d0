/*
 * Decrypts one server-list response, reads it as a JSON list of OperatorModel and passes the list
 * to AutoServerSelector. Cancellation is rethrown unchanged. Any other exception in decrypting,
 * parsing or selecting hides the dialog, clears the in-progress flag and shows the error toast.
 */
package app.autoconnect

import android.util.Log
import android.widget.Toast
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.dto.OperatorModel
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.prefs.AppContainer
import util.ViewFinder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope

class AutoServerResponseParser (
    private val activity: MainActivity
) {
    suspend fun parse(response: String) {
        try {
            activity.autoConnectDialogBinding?.loadingText?.text = activity.getText(R.string.connecting)

            // The TypeToken keeps the generic element type, so Gson builds OperatorModel objects
            // rather than plain maps.
            val type2 = object : TypeToken<List<OperatorModel>>() {}.type

            val decryptedString = ViewFinder.decrypt(activity, response)
            val log1="decryptedString : "+decryptedString
            // Splits the text into 4000-character chunks; nothing is written out
            for(i in 0..log1.length step 4000){
                log1.substring(i, minOf(i + 4000, log1.length))
            }
            val operators: List<OperatorModel> = Gson().fromJson(decryptedString, type2)
            Log.d("AU_CO", "operators : ${operators.size}")

            coroutineScope {
                // coroutineScope keeps parse suspended until the selector and any children it
                // starts have finished, so their exceptions reach the catch below.
                AutoServerSelector(operators, activity).select()
            }
        } catch (e: CancellationException) {
            // A newer response or the time limit cancelled this: not a failure.
            throw e
        } catch (e: Exception) {
            // Malformed JSON lands here, and so does an empty operator list, because the
            // selector's index 0 lookup throws.
            activity.connectDialog?.hide()
            AppContainer.setInProgress(false)
            Toast.makeText(activity, activity.getString(R.string.BBErrorString), Toast.LENGTH_LONG).show()
        }
    }
}
