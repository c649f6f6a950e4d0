/*
 * Sets the first operator's first country as the default location, then runs
 * ServerAddressCollector on the IO dispatcher with shared Ref holders for the server count,
 * address buffer and location. After that finishes, it runs AutoServerDisplay on the main thread.
 */
package app.autoconnect

import com.soldebex.bbeta2025.app.dto.LocationModel
import com.soldebex.bbeta2025.app.dto.OperatorModel
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoServerSelector(
    private val operators: List<OperatorModel>,
    private val activity: MainActivity
) {

    suspend fun select() {
        val serverCounterRef = Ref.IntRef()
        val addressBufferRef = Ref.ObjectRef<String>()
        addressBufferRef.element= ""

        val locationRef = Ref.ObjectRef<LocationModel>()
        // Throws IndexOutOfBoundsException if there are no operators or the first one has no
        // countries; the parser's catch handles it.
        locationRef.element = operators[0].countries[0]

        withContext(Dispatchers.IO) {
            ServerAddressCollector(
                operators,
                serverCounterRef,
                addressBufferRef,
                locationRef,
                activity
            ).collect()
        }

        // This starts only after the collector returns, because withContext suspends until its
        // block completes.
        withContext(Dispatchers.Main) {
            AutoServerDisplay(activity).run()
        }
    }
}
