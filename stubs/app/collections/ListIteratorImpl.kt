// Stand-in for the Kotlin stdlib's AbstractList list iterator that the copied read-only list
// (app.collections.ReadOnlyList) creates, starting at index.
package app.collections

class ListIteratorImpl<out E>(list: List<E>, index: Int) : iterators.IteratorImpl<E>(list, 0), ListIterator<E> {
    init {
        bounds.checkRangeIndexes(index, index, list.size)
        this.index = index
    }

    override fun hasPrevious(): Boolean = index > 0

    override fun nextIndex(): Int = index

    override fun previous(): E {
        if (!hasPrevious()) throw NoSuchElementException()
        return list[--index]
    }

    override fun previousIndex(): Int = index - 1
}
