/*
 * Request body with one field, which Gson writes under the JSON key token.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class FcmTokenRequest(
    @SerializedName("token") val token: String
)
