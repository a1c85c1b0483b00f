// Stand-in for the Kotlin stdlib's AbstractList iterator under the shrunk (merged) name that the copied
// read-only list (app.collections.ReadOnlyList) creates; kind is the merged class's selector.
package iterators

open class IteratorImpl<out E>(protected val list: List<E>, @Suppress("UNUSED_PARAMETER") kind: Int) : Iterator<E> {
    protected var index = 0

    override fun hasNext(): Boolean = index < list.size

    override fun next(): E {
        if (!hasNext()) throw NoSuchElementException()
        return list[index++]
    }
}
