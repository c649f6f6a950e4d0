/*
 * Gson response wrapper whose data is a plain String rather than a parsed list. The JSON key
 * statusCode fills the status property.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class OperatorResponseEntity(
    @SerializedName("data") val data: String,
    @SerializedName("statusCode") val status: Int,
    @SerializedName("message") val message: String?
)
