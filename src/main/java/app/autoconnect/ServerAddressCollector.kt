/*
 * Walks every server of every country of every operator, counting them all. Addresses containing
 * "{" go to ApplyServerSelectionCoroutine on the main thread. Other addresses are appended to the
 * shared buffer, and their country becomes the current location. Afterwards it shows the
 * no-servers dialog or updates the location UI.
 */
package app.autoconnect

import com.soldebex.bbeta2025.app.dto.LocationModel
import com.soldebex.bbeta2025.app.dto.OperatorModel
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServerAddressCollector(
    private val operators: List<OperatorModel>,
    private val serverCounterRef: Ref.IntRef,
    private val addressBufferRef: Ref.ObjectRef<String>,
    private val locationRef: Ref.ObjectRef<LocationModel>,
    private val activity: MainActivity
) {

    suspend fun collect()  {
        for (operator in operators) {
            for (countryContent in operator.countries) {
                for (server in countryContent.servers) {
                    // Every server is counted, including the "{" ones, so the empty branch below
                    // runs only when no server exists at all.
                    serverCounterRef.element++
                    val address = server.address
                    if (address.contains("{")) {
                        withContext(Dispatchers.Main) {
                            ApplyServerSelectionCoroutine(activity, server, countryContent).run()
                        }
                    } else {
                        // Each plain address is added with a trailing newline; for example,
                        // addresses a then b give "a\nb\n".
                        addressBufferRef.element = addressBufferRef.element + address + "\n"
                        // The last country holding a plain address wins; with country A plain and
                        // country B all "{", the location stays A.
                        locationRef.element = countryContent
                    }
                }
            }
        }
        if (serverCounterRef.element == 0) {
            withContext(Dispatchers.Main) {
                NoServersDialogCoroutine(activity).run()
            }
        } else {
            withContext(Dispatchers.Main) {
                LocationUiUpdater(activity, addressBufferRef, locationRef).invoke()
            }
        }
    }
}
