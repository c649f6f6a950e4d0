/*
 * Empties pendingList on the caller's thread, then runs the random server pick on the IO
 * dispatcher and suspends until it finishes.
 */
package app.autoconnect

import com.soldebex.bbeta2025.app.dto.OperatorModel
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.clearAndPickServer(servers: List<OperatorModel>) {

    pendingList.clear()

    withContext(Dispatchers.IO) {

        randomServerPicker(servers)

    }

}
