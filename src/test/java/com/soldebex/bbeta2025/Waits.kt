/*
 * Shared test helpers. waitUntil drives Robolectric's paused main looper while real threads keep
 * running. textView finds a shown label in a view tree. startBackend writes an edited copy of the
 * backend's JSON data to a temp file and starts Backend on it.
 */
package com.soldebex.bbeta2025

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Runs the main looper (and lets background work go on) until [done], for at most [seconds]. */
fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
    // Each round advances the looper clock 50 ms and then sleeps 50 ms, so the default of 10 s
    // gives 200 rounds.
    repeat(seconds * 20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("waited $seconds s in vain")
}

/** The shown text view in [root] whose text is [text]. */
fun View.textView(text: String): TextView? = when {
    this is TextView && this.text.toString() == text && isShown -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).textView(text) }.firstOrNull()
    else -> null
}

/** Starts the backend stand-in on its data file with [changes] (dotted paths). */
fun startBackend(vararg changes: Pair<String, Any?>) {
    val data = JsonParser.parseString(File("stubs/backend/backend.json").readText()).asJsonObject
    // A path such as "a.b" walks to data["a"] and sets its "b". Every key but the last must
    // already name an object.
    for ((path, value) in changes) path.split('.').let { keys ->
        keys.dropLast(1).fold(data) { o, k -> o[k].asJsonObject }.add(keys.last(), Gson().toJsonTree(value))
    }
    Backend.start(File.createTempFile("backend", ".json").apply { deleteOnExit(); writeText(data.toString()) })
}
