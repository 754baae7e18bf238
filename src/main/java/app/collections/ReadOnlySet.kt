package app.collections

import androidx.collection.o0_2

class ReadOnlySet(val delegate: o0_2<Any?>) : Set<Any?> {

    override val size: Int
        get() = count()

    override fun contains(element: Any?): Boolean {
        return delegate.a(element)
    }

    override fun containsAll(elements: Collection<Any?>): Boolean {
        // An empty collection is always contained, as the Set contract requires.
        if (elements.isEmpty()) return true
        return elements.all { delegate.a(it) }
    }

    override fun isEmpty(): Boolean {
        return delegate.d()
    }

    override fun iterator(): Iterator<Any?> {
        return iterator {
            val elements = delegate.b
            val metadata = delegate.a
            val lastIndex = metadata.size - 2
            // Fewer than two metadata words means no slots, so nothing is yielded.
            if (lastIndex < 0) return@iterator
            for (i in 0..lastIndex) {
                var slot = metadata[i]
                // Each metadata word covers eight slots, one byte each; skip words whose slots are all empty.
                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    // The last word may cover fewer than eight slots.
                    val slotCount = 8 - ((i - lastIndex).inv() ushr 31)
                    for (j in 0 until slotCount) {
                        // A byte below 0x80 marks a full slot.
                        if ((slot and 0xFFL) < 0x80L) {
                            // Word i, byte j maps to element 8*i + j; for example, word 2, byte 3
                            // is element 19.
                            yield(elements[(i shl 3) + j])
                        }
                        // Shift the next slot's byte into the low eight bits.
                        slot = slot shr 8
                    }
                    // A short word is the last one, so iteration ends here.
                    if (slotCount != 8) return@iterator
                }
            }
        }
    }

    fun count(): Int = delegate.c()

}
