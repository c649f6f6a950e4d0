package json

import app.prefs.AppContainer

/** Reads JSON text into the given class (Gson). */
object JsonHelper {
    fun <T> fromJson(type: Class<T>, json: String): T = AppContainer.gson.fromJson(json, type)
}
