/*
 * Returns the data string unchanged on success. Otherwise check throws IllegalStateException with
 * the status and message, which fails the collecting flow.
 */
package mapper

import app.model.OperatorResponseEntity

/** Unwraps the encoded server list; any status but 200 or 201 fails the fetch. */
class OperatorDataMapper(private val kind: Int) {

    fun map(entity: OperatorResponseEntity): String {
        check(entity.status == 200 || entity.status == 201) { "Server list answered ${entity.status}: ${entity.message}" }
        return entity.data
    }
}
