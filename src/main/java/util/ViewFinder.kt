/*
 * findChildView and decode are aliases that forward to findChildViewById and decrypt. Both lookups
 * search only the root's descendants, never the root itself, and a root that is not a ViewGroup
 * yields null.
 */
package util

import android.content.Context
import android.util.Base64
import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * View lookup for the hand-written bindings, and the decoder of the text the backend sends (server
 * lists, the smart server, the mirror answer): Base64 of UTF-8 text.
 */
object ViewFinder {

    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? = ViewBindings.findChildViewById(root, id)

    @JvmStatic
    fun findChildView(root: View, id: Int): View? = findChildViewById(root, id)

    @JvmStatic
    fun decrypt(context: Context, text: String): String = String(Base64.decode(text.trim(), Base64.DEFAULT), Charsets.UTF_8)

    @JvmStatic
    fun decode(context: Context, text: String): String = decrypt(context, text)
}
