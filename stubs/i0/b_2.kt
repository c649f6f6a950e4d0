/* Stand-in for the R8-named flatbuffer table that UpdateCallbackHolder's emoji constructor reads (emoji2's
 * MetadataList, a flatbuffers table): [d] the buffer, [a] the table's position, a(field) the offset of a
 * field from the table's vtable, 0 when absent. */
package i0

import java.nio.ByteBuffer

open class b_2(@JvmField val d: ByteBuffer, @JvmField val a: Int) {
    fun a(vtableOffset: Int): Int {
        val vtable = a - d.getInt(a)
        return if (vtableOffset < d.getShort(vtable)) d.getShort(vtable + vtableOffset).toInt() else 0
    }
}
