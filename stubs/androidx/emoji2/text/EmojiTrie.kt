/*
 * Stand-ins for the R8-named emoji metadata pieces UpdateCallbackHolder's emoji constructor uses (emoji2's
 * MetadataRepo.Node and TypefaceEmojiRasterizer, under their R8 names): n_2 is emoji [index] of the
 * holder's metadata list (state), r_2 the code-point trie the emojis are put into.
 */
package androidx.emoji2.text

import android.util.SparseArray
import app.binding.item.UpdateCallbackHolder
import i0.b_2

/** Emoji [index] of [repo]'s metadata list: c() its metadata table, b() how many code points it has. */
class n_2(private val repo: UpdateCallbackHolder, private val index: Int) {
    fun c(): b_2 {
        val list = repo.state as b_2
        val field = list.a + list.a(6)
        val vector = field + list.d.getInt(field) + 4
        val element = vector + index * 4
        return b_2(list.d, element + list.d.getInt(element))
    }

    /** The code points (field 16 of the metadata table, a vector of ints). */
    fun codepoint(i: Int): Int = c().let { item -> item.d.getInt(vectorStart(item) + i * 4) }

    fun b(): Int = c().let { item -> if (item.a(16) == 0) 0 else item.d.getInt(vectorStart(item) - 4) }

    /**
     * Does not check that field 16 is present, so codepoint reads an unrelated value for an item
     * with none, where emoji2's getCodepoints gives 0; b() does check.
     */
    private fun vectorStart(item: b_2): Int {
        val field = item.a + item.a(16)
        return field + item.d.getInt(field) + 4
    }
}

/** A trie node keyed by code point; a node reached by all of an emoji's code points holds the emoji. */
class r_2(private val childrenSize: Int) {
    private val children = SparseArray<r_2>(childrenSize)
    var data: n_2? = null
        private set

    fun a(metadata: n_2, start: Int, end: Int) {
        val node = children.get(metadata.codepoint(start)) ?: r_2(1).also { children.put(metadata.codepoint(start), it) }
        if (end > start) node.a(metadata, start + 1, end) else node.data = metadata
    }
}
