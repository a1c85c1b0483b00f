/*
 * Offers a read-only view of a range of a parent list, shifting each checked index by fromIndex
 * before reading the parent.
 */
package app.collections

import bounds.checkRangeIndexes
import java.util.RandomAccess

class SubList<out E>(
        val parentList: ReadOnlyList<E>,
        val fromIndex: Int,
        toIndex: Int) : ReadOnlyList<E>(), RandomAccess {
    private val length: Int

    init {
        checkRangeIndexes(fromIndex, toIndex, parentList.size)
        length = toIndex - fromIndex
    }

    override val size: Int
        get() = length


    override fun get(index: Int): E {
        if (index < 0 || index >= length) {
            throw IndexOutOfBoundsException("index: $index, size: $length")
        }
        // For fromIndex 2 and toIndex 5, length is 3, so get(0) reads parent index 2.
        return parentList[fromIndex + index]
    }
}
