package app.collections

import iterators.IteratorImpl

/** This list is read only.
 * @param E the type of elements contained in the list. The list is covariant on its element type.
 */
public abstract class ReadOnlyList<out E> : List<E>, ReadOnlyCollection<E>() {

    /**
     * Returns the first match. == compares nulls safely.
     */
    override fun indexOf(element: @UnsafeVariance E): Int {
        var index = 0
        for (item in this) {
            if (item == element)
                return index
            index++
        }
        return -1
    }

    override fun lastIndexOf(element: @UnsafeVariance E): Int {
        // Starting at size makes previous() walk from the last element backwards.
        val iterator = this.listIterator(size)
        while (iterator.hasPrevious()) {
            if (iterator.previous() == element)
                // After previous(), nextIndex() is the index of the element just returned.
                return iterator.nextIndex()
        }
        return -1
    }

    override fun iterator(): Iterator<E> = IteratorImpl(this, 5)
    override fun listIterator(): ListIterator<E> = ListIteratorImpl(this, 0)
    override fun listIterator(index: Int): ListIterator<E> = ListIteratorImpl(this, index)
    override fun subList(fromIndex: Int, toIndex: Int): List<E> = SubList(this, fromIndex, toIndex)

    // Equal to any list with the same elements in the same order
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // Any List type can compare equal, not only ReadOnlyList.
        if (other !is List<*>) return false
        if (size != other.size) return false
        // Sizes are already equal, so otherIterator never runs out.
        val otherIterator = other.iterator()
        for (item in this) {
            if (item != otherIterator.next())
                return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Same formula as java.util.List, so equal lists hash equally. For example, [1] gives 31 *
        // 1 + 1 = 32.
        var hashCode = 1
        for (item in this) {
            hashCode = 31 * hashCode + (item?.hashCode() ?: 0)
        }
        return hashCode
    }
}
