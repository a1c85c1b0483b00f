package app.collections

import app.data.ToStringTransform

/** This collection is read only.
 * @param E the type of elements contained in the collection. The collection is covariant on its element type.
 */
public abstract class ReadOnlyCollection<out E> : Collection<E> {


    // Collection implementation
    override fun contains(element: @UnsafeVariance E): Boolean {
        // Linear scan with ==, so a null element matches a null entry.
        return !isEmpty() && this.any { it == element }
    }

    override fun containsAll(elements: Collection<@UnsafeVariance E>): Boolean {
        // An empty elements collection returns true.
        return elements.all { contains(it) }
    }

    /**
     * Depends only on size, so subclasses need to supply only size and iteration.
     */
    override fun isEmpty(): Boolean = size == 0

    override fun toString() =
        joinToString(", ", "[", "]", transform = ToStringTransform(this, 4))

}
